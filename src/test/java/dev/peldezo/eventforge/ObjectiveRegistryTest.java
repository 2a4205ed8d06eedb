package dev.peldezo.eventforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import dev.peldezo.eventforge.api.EventObjectiveData;
import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.ObjectiveLoadResult;
import dev.peldezo.eventforge.api.ObjectiveRegistry;
import org.junit.jupiter.api.Test;

class ObjectiveRegistryTest {

    private static EventObjectiveHandler<EventObjectiveData> handler(String id) {
        return new EventObjectiveHandler<>() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public ObjectiveLoadResult<EventObjectiveData> load(EventObjectiveLoadContext context) {
                return ObjectiveLoadResult.success(new EventObjectiveData() { });
            }
        };
    }

    @Test
    void keysCaseInsensitivelyFirstWinsAndProtectsBuiltIns() {
        List<String> warnings = new ArrayList<>();
        ObjectiveRegistry registry = new ObjectiveRegistry(null, warnings::add);

        assertTrue(registry.register(handler("parkour")));
        assertFalse(registry.register(handler("PARKOUR")));
        assertFalse(registry.register(handler(" ")));
        assertTrue(registry.isRegistered("Parkour"));
        assertEquals(List.of("PARKOUR"), List.copyOf(registry.getRegisteredIds()));

        assertTrue(registry.register(handler("mine_blocks")));
        assertFalse(registry.unregister("MINE_BLOCKS"));
        assertTrue(registry.unregister("parkour"));
        assertFalse(registry.unregister("parkour"));
        assertEquals(List.of("Objective handler already registered: PARKOUR",
                "Cannot unregister protected EventForge objective type: MINE_BLOCKS"), warnings);
    }
}
