package dev.peldezo.eventforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.peldezo.eventforge.api.EventAction;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class ObjectiveLoadContextTest {

    private final List<String> warnings = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    private EventObjectiveLoadContext context(String yaml) throws Exception {
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString(yaml);
        return new EventObjectiveLoadContext(config, "rush", "objectives.dig", warnings::add, errors::add);
    }

    @Test
    void readsObjectiveLocalValuesFromYaml() throws Exception {
        EventObjectiveLoadContext context = context("""
                objectives:
                  dig:
                    every: 2m
                    block: diamond-ore
                    mob: cave-spider
                    blocks: [" stone ", "", dirt]
                    actions:
                      - {type: MESSAGE, message: hi}
                      - {message: no type}
                """);

        assertEquals(120L, context.getTimeSeconds("every", 5L));
        assertEquals(Material.DIAMOND_ORE, context.getMaterial("block", null));
        assertEquals(EntityType.CAVE_SPIDER, context.getEntityType("mob", null));
        assertEquals(List.of("stone", "dirt"), context.getCleanStringList("blocks"));
        List<EventAction> actions = context.getActionList("actions");
        assertEquals(1, actions.size());
        assertEquals("hi", actions.get(0).getValues().get("message"));
        assertEquals(List.of("Skipped action at objectives.dig.actions because type is missing."), warnings);
        assertTrue(errors.isEmpty());
    }

    @Test
    void reportsBadAndMissingValues() throws Exception {
        EventObjectiveLoadContext context = context("""
                objectives:
                  dig:
                    every: 5ms
                    points: 0
                    block: unobtainium
                """);

        assertEquals(30L, context.getTimeSeconds("every", 30L));
        assertEquals(Material.STONE, context.getMaterial("block", Material.STONE));
        assertEquals(-1, context.requirePositiveInt("points"));
        assertEquals(-1L, context.requireTimeSeconds("length"));
        assertEquals(List.of("Invalid time value '5ms' at objectives.dig.every. Using 30s.",
                "Invalid material 'unobtainium' at objectives.dig.block. Using STONE."), warnings);
        assertEquals(List.of("Missing or invalid positive integer at objectives.dig.points.",
                "Missing required time value at objectives.dig.length."), errors);
    }
}
