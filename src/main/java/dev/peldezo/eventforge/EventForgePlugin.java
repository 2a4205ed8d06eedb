package dev.peldezo.eventforge;

import java.io.File;
import java.time.Clock;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import dev.peldezo.eventforge.api.ActionService;
import dev.peldezo.eventforge.api.EventForgeAPI;
import dev.peldezo.eventforge.api.EventObjectiveLoadContext;
import dev.peldezo.eventforge.api.EventObjectiveSession;
import dev.peldezo.eventforge.api.ObjectiveRegistry;
import dev.peldezo.eventforge.api.event.EventForgeReloadEvent;
import dev.peldezo.eventforge.objective.CaptureZoneObjectiveHandler;
import dev.peldezo.eventforge.objective.CollectItemsObjectiveHandler;
import dev.peldezo.eventforge.objective.FishItemsObjectiveHandler;
import dev.peldezo.eventforge.objective.InteractBlocksObjectiveHandler;
import dev.peldezo.eventforge.objective.KillMobsObjectiveHandler;
import dev.peldezo.eventforge.objective.MineBlocksObjectiveHandler;
import dev.peldezo.eventforge.objective.MobInvasionObjectiveHandler;
import dev.peldezo.eventforge.objective.VisitRegionsObjectiveHandler;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start: creates the services, loads packs and events, registers the listener and
 * runs the clock pulse once a second.
 */
public final class EventForgePlugin extends JavaPlugin {

    /**
     * Guards the vote calls that take a CommandSender.
     */
    static final String ADMIN_PERMISSION = "eventforge.admin";

    /**
     * Epoch seconds come from this clock alone, so a test may set it before the pulse runs.
     */
    private Clock clock = Clock.systemUTC();
    private int animationTick;
    private YamlConfiguration settings = new YamlConfiguration();

    private ObjectiveRegistry objectiveRegistry;
    private PackManager packManager;
    private EventManager eventManager;
    private StatsManager statsManager;
    private ScheduleManager scheduleManager;
    private VoteManager voteManager;
    private ScheduledVoteManager scheduledVoteManager;
    private QueueManager queueManager;
    private ObjectiveManager objectiveManager;
    private ActionManager actionManager;
    private RegionManager regionManager;
    private DialogueManager dialogueManager;
    private VariableManager variableManager;
    private TextEffectManager textEffectManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        objectiveRegistry = new ObjectiveRegistry(getLogger()::info, getLogger()::warning);
        List.of(new MineBlocksObjectiveHandler(), new KillMobsObjectiveHandler(), new FishItemsObjectiveHandler(),
                new CollectItemsObjectiveHandler(), new MobInvasionObjectiveHandler(), new CaptureZoneObjectiveHandler(this),
                new VisitRegionsObjectiveHandler(this), new InteractBlocksObjectiveHandler(this))
            .forEach(objectiveRegistry::register);

        packManager = new PackManager(this);
        eventManager = new EventManager(this);
        statsManager = new StatsManager(this);
        scheduleManager = new ScheduleManager(this);
        voteManager = new VoteManager(this);
        scheduledVoteManager = new ScheduledVoteManager(this);
        queueManager = new QueueManager(this);
        objectiveManager = new ObjectiveManager(objectiveRegistry);
        actionManager = new ActionManager(this);
        regionManager = new RegionManager(eventManager);
        dialogueManager = new DialogueManager(this);
        variableManager = new VariableManager(eventManager);
        textEffectManager = new TextEffectManager(this);

        statsManager.load();
        load();
        Bukkit.getPluginManager().registerEvents(new EventForgeListener(this), this);
        Bukkit.getScheduler().runTaskTimer(this, this::pulse, 20L, 20L);
        EventForgeAPI.initialize(objectiveRegistry, eventManager, packManager, statsManager, scheduleManager,
            voteManager, scheduledVoteManager, queueManager, objectiveManager, actionManager, actionManager,
            regionManager, dialogueManager, variableManager, textEffectManager);
    }

    @Override
    public void onDisable() {
        eventManager.stopAllEvents();
        statsManager.save();
        EventForgeAPI.shutdown();
    }

    /**
     * Reads config.yml, the packs and their events, then the schedules.
     *
     * @return the loader, which holds the validation counts
     */
    private EventLoader load() {
        settings = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
        EventLoader loader = new EventLoader(this, objectiveRegistry);
        eventManager.setLoadedEvents(loader.loadAll(packManager.load()));
        scheduleManager.load();
        scheduledVoteManager.load();
        getLogger().info("Loaded " + eventManager.getLoadedEventCount() + " events from "
            + packManager.getEnabledPackCount() + " enabled packs (" + loader.getWarnings() + " warnings, "
            + loader.getErrors() + " errors).");
        return loader;
    }

    /**
     * Cancels the running vote, stops every event and queue, loads everything again and fires
     * EventForgeReloadEvent.
     */
    void reload() {
        if (voteManager.isVoteActive()) {
            voteManager.cancel(Bukkit.getConsoleSender(), true);
        }
        eventManager.stopAllEvents();
        queueManager.cancelAll("EventForge is reloading.");
        EventLoader loader = load();
        Bukkit.getPluginManager().callEvent(new EventForgeReloadEvent(Bukkit.getConsoleSender(),
            eventManager.getLoadedEventCount(), loader.getWarnings(), loader.getErrors(),
            scheduleManager.getScheduledEventCount(), objectiveRegistry.getRegisteredIds().size()));
    }

    /**
     * The clock pulse, every 20 ticks.
     */
    private void pulse() {
        animationTick++;
        eventManager.pulse();
        queueManager.pulse();
        voteManager.pulse();
        scheduleManager.pulse();
        scheduledVoteManager.pulse();
    }

    /**
     * @return current epoch second of the plug-in's clock
     */
    public long now() {
        return clock.instant().getEpochSecond();
    }

    /**
     * Replaces the clock, for example with a fixed one in tests.
     *
     * @param clock new clock
     */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /**
     * Renders text sent to a player: variables first, then text effects.
     *
     * @param eventId event whose variables apply, may be blank
     * @param player player context, may be null
     * @param text raw text
     * @param replacements context replacements
     * @return rendered text
     */
    public String render(String eventId, Player player, String text, Map<String, String> replacements) {
        return textEffectManager.parse(variableManager.parse(eventId, player, text, replacements));
    }

    /**
     * @return the action service that built-in objectives run their actions through
     */
    public ActionService getActionService() {
        return actionManager;
    }

    /**
     * @param session session that a handler received
     * @param player player to check
     * @return true if the session hands the player hooks, as it does with the server's events
     */
    public boolean hooksPlayer(EventObjectiveSession session, Player player) {
        return ((EventSession) session).hooksPlayer(player);
    }

    /**
     * Broadcasts a rendered announcement to every online player.
     */
    void announce(String eventId, String text, Map<String, String> replacements) {
        Bukkit.broadcastMessage(render(eventId, null, text, replacements));
    }

    /**
     * Reads a time value (s/m/h/d) at a path through the load context's reader.
     */
    static long seconds(YamlConfiguration config, String path, long def, Consumer<String> warnings) {
        return new EventObjectiveLoadContext(config, "", path, warnings, null).getTimeSeconds("", def);
    }

    int getAnimationTick() {
        return animationTick;
    }

    YamlConfiguration getSettings() {
        return settings;
    }

    EventManager getEventManager() {
        return eventManager;
    }

    StatsManager getStatsManager() {
        return statsManager;
    }

    VoteManager getVoteManager() {
        return voteManager;
    }

    QueueManager getQueueManager() {
        return queueManager;
    }

    ActionManager getActionManager() {
        return actionManager;
    }

    DialogueManager getDialogueManager() {
        return dialogueManager;
    }

    VariableManager getVariableManager() {
        return variableManager;
    }

    TextEffectManager getTextEffectManager() {
        return textEffectManager;
    }
}
