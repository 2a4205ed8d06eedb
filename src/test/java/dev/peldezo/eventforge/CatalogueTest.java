/*
 * Checks, against a running plugin from PluginTestBase, how event and pack files become the loaded
 * catalogue and what the public services answer. Each test writes YAML with event or write, calls
 * enable, then queries EventForgeAPI services and searches the captured log for the messages that
 * bad files must produce. MINING is shared by three tests and mixes valid settings with an unknown
 * block, an untyped action and a region whose corners are given in reverse.
 */
package dev.peldezo.eventforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import dev.peldezo.eventforge.api.EventForgeAPI;
import dev.peldezo.eventforge.api.EventInfo;
import dev.peldezo.eventforge.api.EventObjectiveInfo;
import dev.peldezo.eventforge.api.EventPackInfo;
import dev.peldezo.eventforge.api.EventRegionInfo;
import dev.peldezo.eventforge.api.EventService;
import dev.peldezo.eventforge.api.ObjectiveRegistry;
import dev.peldezo.eventforge.api.RegionService;
import dev.peldezo.eventforge.api.TextEffectService;
import dev.peldezo.eventforge.api.VariableService;
import org.bukkit.Location;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class CatalogueTest extends PluginTestBase {

    /**
     * The id has spaces and capitals and loads as mining_rush, 5m becomes 300 seconds, and arena's
     * min and max are swapped so that normalising can be checked.
     */
    private static final String MINING = """
            id: " Mining_Rush "
            display-name: Mining Rush
            duration: 5m
            metadata: {category: Mining, tags: [PvE, speed], difficulty: Easy, author: Ann}
            variables: {Top-Prize: "3 diamonds"}
            objective: {type: MINE_BLOCKS, blocks: [DIAMOND_ORE, unobtainium], points: 5}
            milestones:
              - {id: ten, score: 10, actions: [{type: MESSAGE, message: hi}, {message: no type}]}
            regions:
              arena: {world: world, min: [10, 60, 10], max: [0, 70, 0]}
              pit: {world: world, min: [5, 60, 5], max: [20, 62, 20]}
            """;

    @Test
    void loadsEnabledPacksAndLeavesInvalidEventsOut() throws Exception {
        // Eight files go into the test pack, and only mining and derby are valid; each other file
        // breaks one loading rule.
        event("mining", MINING);
        event("derby", """
                duration: 90
                objectives:
                  fish: {type: FISH_ITEMS, display-name: Fishing}
                  hunt: {type: KILL_MOBS, mobs: [cave-spider], weight: 2.5}
                """);
        // Same id as MINING apart from case, so it is rejected as a duplicate.
        event("twin", "id: mining_rush\nduration: 1m\nobjective: {type: MINE_BLOCKS}\n");
        event("unknown", "duration: 1m\nobjective: {type: PARKOUR}\n");
        event("short", "duration: 5ms\nobjective: {type: MINE_BLOCKS}\n");
        event("oar", "duration: 1m\nobjective: {type: MINE_BLOCKS, blocks: [diamond_oar]}\n");
        event("mobless", "duration: 1m\nobjective: {type: MOB_INVASION, region: nowhere}\n");
        // The misspelled chets leaves INTERACT_BLOCKS with no valid block.
        event("chestless", "duration: 1m\nobjective: {type: INTERACT_BLOCKS, blocks: {chest: {material: chets}}}\n");
        // A disabled pack is still listed and counts its event file, but secret.yml is never
        // loaded.
        write("packs/off/pack.yml", "id: hidden\ndisplay-name: Hidden\nenabled: false\nauthor: Bo\n");
        write("packs/off/events/secret.yml", "duration: 1m\nobjective: {type: MINE_BLOCKS}\n");
        enable();

        EventService events = EventForgeAPI.getEventService();
        assertEquals(Set.of("mining_rush", "derby"), events.getLoadedEventIds());
        // Lookup ignores case and surrounding spaces.
        EventInfo mining = events.getEventInfo("MINING_RUSH ").orElseThrow();
        assertEquals("Mining Rush", mining.getDisplayName());
        assertEquals(300, mining.getDurationSeconds());
        assertEquals(10, mining.getMilestones().get(0).getThreshold());
        // Of the milestone's two actions, the one without a type is dropped.
        assertEquals(1, mining.getMilestones().get(0).getActions().size());
        assertEquals(Set.of(mining.getId()), ids(events.getEventsByCategory("mining")));
        assertEquals(Set.of(mining.getId()), ids(events.getEventsWithTag("pve")));
        // derby sets no difficulty and is found under Normal, so that is the default.
        assertEquals(Set.of("derby"), ids(events.getEventsByDifficulty("Normal")));
        // A bare number for duration is read as seconds.
        assertEquals(90, events.getEventDurationSeconds("derby").orElseThrow());

        List<EventObjectiveInfo> objectives = events.getEventInfo("derby").orElseThrow().getObjectives();
        // Objectives keep file order, the first is primary, and weight is read as a decimal.
        assertEquals(List.of("fish", "hunt"), objectives.stream().map(EventObjectiveInfo::getId).toList());
        assertEquals("Fishing", objectives.get(0).getDisplayName());
        assertTrue(objectives.get(0).isPrimary() && !objectives.get(1).isPrimary());
        assertEquals(2.5, objectives.get(1).getWeight());
        // A single objective key gets the id main.
        assertEquals("main", mining.getObjectives().get(0).getId());

        assertEquals(Set.of("test", "hidden"), EventForgeAPI.getEventPackService().getPackIds());
        EventPackInfo hidden = EventForgeAPI.getEventPackService().getPackInfo("hidden").orElseThrow();
        // The hidden pack reports its folder, display name, disabled state, author and one event
        // file.
        assertEquals(List.of("off", "Hidden", false, "Bo", 1), List.of(hidden.getFolderName(), hidden.getDisplayName(),
            hidden.isEnabled(), hidden.getAuthor(), hidden.getEventFileCount()));
        assertEquals(1, EventForgeAPI.getEventPackService().getEnabledPackCount());

        // Messages are prefixed with the pack-relative file path and name the config path at
        // fault.
        assertTrue(log.contains("test/mining.yml: Invalid material 'unobtainium' at objective.blocks. Skipped."), log::toString);
        assertTrue(log.contains("test/mining.yml: Skipped action at actions because type is missing."), log::toString);
        assertTrue(log.contains("test/twin.yml: Event id mining_rush is already loaded."), log::toString);
        assertTrue(log.contains("test/unknown.yml: Unknown objective type 'PARKOUR' at objective.type."), log::toString);
        assertTrue(log.contains("test/short.yml: Invalid time value '5ms' at duration."), log::toString);
        assertTrue(log.contains("test/oar.yml: No valid material at objective.blocks."), log::toString);
        assertTrue(log.contains("test/mobless.yml: MOB_INVASION needs a known mob at objective.mob."), log::toString);
        assertTrue(log.contains("test/chestless.yml: INTERACT_BLOCKS needs at least one block at objective.blocks."), log::toString);
    }

    /**
     * Reduces event infos to their ids so sets can be compared regardless of order.
     */
    private static Set<String> ids(Set<EventInfo> infos) {
        return Set.copyOf(infos.stream().map(EventInfo::getId).toList());
    }

    @Test
    void registryKeepsBuiltInsAndTakesAddons() throws Exception {
        enable();
        ObjectiveRegistry registry = EventForgeAPI.getObjectiveRegistry();
        // Eight built-in types are registered, and id lookup ignores case.
        assertEquals(8, EventForgeAPI.getObjectiveService().getRegisteredObjectiveCount());
        assertTrue(EventForgeAPI.getObjectiveService().isObjectiveRegistered("capture_zone"));
        // Built-ins can be neither unregistered nor registered again under the same id.
        assertFalse(registry.unregister("mine_blocks"));
        assertFalse(registry.register(registry.get("MINE_BLOCKS").orElseThrow()));
        assertTrue(log.contains("Cannot unregister protected EventForge objective type: MINE_BLOCKS"));
    }

    @Test
    void regionsAnswerForPlayersAndLocations() throws Exception {
        event("mining", MINING);
        enable();
        RegionService regions = EventForgeAPI.getRegionService();
        StandInPlayer ann = server.join("Ann");
        // At 7.5, 61, 7.5 the player is inside arena, spanning 0 to 10 and 60 to 70, and inside
        // pit, spanning 5 to 20 and 60 to 62.
        ann.teleport(new Location(server.getWorld("world"), 7.5, 61, 7.5));

        assertEquals(Set.of("arena", "pit"), regions.getRegionIds("mining_rush"));
        EventRegionInfo arena = regions.getRegion("mining_rush", "arena").orElseThrow();
        // The swapped corners come back sorted, smallest first.
        assertEquals(List.of(0, 60, 0, 10, 70, 10), List.of(arena.getMinX(), arena.getMinY(), arena.getMinZ(),
            arena.getMaxX(), arena.getMaxY(), arena.getMaxZ()));
        assertTrue(regions.isPlayerInRegion("mining_rush", "arena", ann));
        assertEquals(2, regions.getRegionsForPlayer("mining_rush", ann).size());
        // x 20.9 lies in block 20, pit's maximum, so the region includes its edge blocks; arena
        // ends at 10.
        assertEquals(Set.of("pit"), Set.copyOf(regions.getRegionsAtLocation("mining_rush",
            new Location(server.getWorld("world"), 20.9, 62, 5)).stream().map(EventRegionInfo::getId).toList()));
        assertFalse(regions.hasRegion("mining_rush", "nowhere"));
    }

    @Test
    void variablesReplaceInOrderAndLeaveUnknownPlaceholders() throws Exception {
        event("mining", MINING);
        enable();
        VariableService variables = EventForgeAPI.getVariableService();
        StandInPlayer ann = server.join("Ann");

        // Variable names are matched ignoring case and surrounding spaces.
        assertEquals("3 diamonds", variables.getVariable("mining_rush", " top-prize").orElseThrow());
        // Built-in placeholders for player and event fill in, and an unknown one stays literal.
        assertEquals("Ann wins 3 diamonds in Mining Rush (mining_rush) {unknown}",
            variables.parse("mining_rush", ann, "{player_name} wins {top_prize} in {event_name} ({event_id}) {unknown}"));
        assertEquals(List.of("Bo gets 3 diamonds"), variables.parseList("mining_rush", List.of("{who} gets {Top-Prize}"),
            Map.of("who", "Bo")));
        // The extra map is applied first, and its inserted {top_prize} is then resolved from the
        // event's variables, so hyphen and underscore name the same variable.
        assertEquals("3 diamonds", variables.parse("mining_rush", "{gift}", Map.of("gift", "{top_prize}")));
        // derby defines no such variable, so the text is left unchanged.
        assertEquals("{top_prize}", variables.parse("derby", "{top_prize}"));
    }

    @Test
    void namesReadTheSameUnderATurkishServerLocale() throws Exception {
        // Under the Turkish locale, default-locale case changes turn i into a dotted capital, so
        // the mob zombie, the variable PRIZE and the dialogue Intro would stop matching. The
        // default locale is restored in finally so that later tests are unaffected.
        Locale serverLocale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            event("siege", """
                    duration: 1m
                    regions: {gate: {world: world, min: [0, 60, 0], max: [4, 70, 4]}}
                    variables: {PRIZE: gold}
                    objective: {type: MOB_INVASION, mob: zombie, region: gate}
                    dialogues: {Intro: {lines: [{text: hi}]}}
                    """);
            enable();
            assertTrue(EventForgeAPI.getEventService().isEventLoaded("siege"), log::toString);
            assertEquals("gold", EventForgeAPI.getVariableService().parse("siege", "{prize}"));
            assertTrue(EventForgeAPI.getDialogueService().hasDialogue("siege", "intro"));
        } finally {
            Locale.setDefault(serverLocale);
        }
    }

    @Test
    void textEffectsFollowTheAnimationTick() throws Exception {
        enable();
        TextEffectService effects = EventForgeAPI.getTextEffectService();

        // Within a rainbow tag, each non-space character gets its own prefix, the space gets none,
        // and text after the closing tag is untouched.
        assertEquals("\u00a7ca\u00a76b \u00a7ec!", effects.parse("<rainbow>ab c</rainbow>!", 0));
        // A later tick shifts which prefix the first character starts with.
        assertEquals("\u00a76a\u00a7eb", effects.parse("<rainbow>ab</rainbow>", 8));
        // Blink shows its text at tick 2 and hides it at tick 3; an unclosed tag is left as
        // literal text.
        assertEquals(List.of("on", ""), List.of(effects.parse("<blink>on</blink>", 2), effects.parse("<blink>on</blink>", 3)));
        assertEquals("<blink>open", effects.parse("<blink>open", 1));
        assertEquals("plain", effects.parse("plain"));
        // The overloads without a tick use the plugin's current animation tick, which after one
        // advance hides the blinking part.
        advance(1);
        assertEquals(List.of("x"), effects.parseList(List.of("<blink>y</blink>x")));
    }
}
