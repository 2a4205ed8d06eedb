/*
 * Static access point for the plugin's fifteen services. The class named in INTERNAL_PLUGIN_CLASS
 * must be on the call stack to call initialize, which sets every service, or shutdown, which
 * clears them again. Each getter throws IllegalStateException while its service is unset.
 * isAvailable reports whether all fifteen are set, so callers can check it before using any
 * getter.
 */
package dev.peldezo.eventforge.api;

import java.util.Objects;

public final class EventForgeAPI {

    private static final String API_VERSION = "1.0.3-release";
    /**
     * The fully qualified name that is compared against the declaring class of each stack frame in
     * verifyInternalAccess.
     */
    private static final String INTERNAL_PLUGIN_CLASS = "dev.peldezo.eventforge.EventForgePlugin";

    /**
     * Static fields shared by every user of this class; all of them are null before initialize and
     * after shutdown.
     */
    private static ObjectiveRegistry objectiveRegistry;
    private static EventService eventService;
    private static EventPackService eventPackService;
    private static StatsService statsService;
    private static ScheduleService scheduleService;
    private static EventVoteService eventVoteService;
    private static ScheduledVoteService scheduledVoteService;
    private static EventQueueService eventQueueService;
    private static ObjectiveService objectiveService;
    private static ActionRegistry actionRegistry;
    private static ActionService actionService;
    private static RegionService regionService;
    private static DialogueService dialogueService;
    private static VariableService variableService;
    private static TextEffectService textEffectService;

    /**
     * Private so that the class only exposes its static members.
     */
    private EventForgeAPI() {
    }

    /**
     * The access check runs first, then each argument is checked for null, then the
     * already-initialized check. Fields are assigned only after all of these pass, so a failing
     * call leaves the previous state untouched. A second call while the API is available throws
     * IllegalStateException; calling shutdown first makes initialize possible again.
     */
    public static void initialize(
        ObjectiveRegistry registry,
        EventService service,
        EventPackService packService,
        StatsService stats,
        ScheduleService schedules,
        EventVoteService votes,
        ScheduledVoteService scheduledVotes,
        EventQueueService queues,
        ObjectiveService objectives,
        ActionRegistry actions,
        ActionService actionServiceInstance,
        RegionService regions,
        DialogueService dialogues,
        VariableService variables,
        TextEffectService textEffects
    ) {
        verifyInternalAccess("initialize");
        Objects.requireNonNull(registry, "registry");
        Objects.requireNonNull(service, "service");
        Objects.requireNonNull(packService, "packService");
        Objects.requireNonNull(stats, "stats");
        Objects.requireNonNull(schedules, "schedules");
        Objects.requireNonNull(votes, "votes");
        Objects.requireNonNull(scheduledVotes, "scheduledVotes");
        Objects.requireNonNull(queues, "queues");
        Objects.requireNonNull(objectives, "objectives");
        Objects.requireNonNull(actions, "actions");
        Objects.requireNonNull(actionServiceInstance, "actionServiceInstance");
        Objects.requireNonNull(regions, "regions");
        Objects.requireNonNull(dialogues, "dialogues");
        Objects.requireNonNull(variables, "variables");
        Objects.requireNonNull(textEffects, "textEffects");

        if (isAvailable()) {
            throw new IllegalStateException("EventForgeAPI is already initialized.");
        }

        objectiveRegistry = registry;
        eventService = service;
        eventPackService = packService;
        statsService = stats;
        scheduleService = schedules;
        eventVoteService = votes;
        scheduledVoteService = scheduledVotes;
        eventQueueService = queues;
        objectiveService = objectives;
        actionRegistry = actions;
        actionService = actionServiceInstance;
        regionService = regions;
        dialogueService = dialogues;
        variableService = variables;
        textEffectService = textEffects;
    }

    /**
     * Clears every service without checking whether any were set, so calling it twice, or before
     * initialize, only needs the stack check to pass. Afterwards each getter throws until
     * initialize runs again.
     */
    public static void shutdown() {
        verifyInternalAccess("shutdown");
        objectiveRegistry = null;
        eventService = null;
        eventPackService = null;
        statsService = null;
        scheduleService = null;
        eventVoteService = null;
        scheduledVoteService = null;
        eventQueueService = null;
        objectiveService = null;
        actionRegistry = null;
        actionService = null;
        regionService = null;
        dialogueService = null;
        variableService = null;
        textEffectService = null;
    }

    /**
     * Returns the fixed API_VERSION constant, whether or not any services are set.
     */
    public static String getApiVersion() {
        return API_VERSION;
    }

    /**
     * True only when all fifteen services are non-null. A successful initialize sets them all
     * together, so this is true from then until shutdown.
     */
    public static boolean isAvailable() {
        return objectiveRegistry != null
            && eventService != null
            && eventPackService != null
            && statsService != null
            && scheduleService != null
            && eventVoteService != null
            && scheduledVoteService != null
            && eventQueueService != null
            && objectiveService != null
            && actionRegistry != null
            && actionService != null
            && regionService != null
            && dialogueService != null
            && variableService != null
            && textEffectService != null;
    }

    /**
     * Each getter below follows the same rule: it returns its service, or throws
     * IllegalStateException with a message naming that service when it is unset.
     */
    public static ObjectiveRegistry getObjectiveRegistry() {
        if (objectiveRegistry == null) {
            throw new IllegalStateException("EventForgeAPI objective registry is not available yet.");
        }
        return objectiveRegistry;
    }

    public static EventService getEventService() {
        if (eventService == null) {
            throw new IllegalStateException("EventForgeAPI event service is not available yet.");
        }
        return eventService;
    }

    public static EventPackService getEventPackService() {
        if (eventPackService == null) {
            throw new IllegalStateException("EventForgeAPI event pack service is not available yet.");
        }
        return eventPackService;
    }

    public static StatsService getStatsService() {
        if (statsService == null) {
            throw new IllegalStateException("EventForgeAPI stats service is not available yet.");
        }
        return statsService;
    }

    public static ScheduleService getScheduleService() {
        if (scheduleService == null) {
            throw new IllegalStateException("EventForgeAPI schedule service is not available yet.");
        }
        return scheduleService;
    }

    public static EventVoteService getEventVoteService() {
        if (eventVoteService == null) {
            throw new IllegalStateException("EventForgeAPI event vote service is not available yet.");
        }
        return eventVoteService;
    }

    public static ScheduledVoteService getScheduledVoteService() {
        if (scheduledVoteService == null) {
            throw new IllegalStateException("EventForgeAPI scheduled vote service is not available yet.");
        }
        return scheduledVoteService;
    }

    public static EventQueueService getEventQueueService() {
        if (eventQueueService == null) {
            throw new IllegalStateException("EventForgeAPI event queue service is not available yet.");
        }
        return eventQueueService;
    }

    public static ObjectiveService getObjectiveService() {
        if (objectiveService == null) {
            throw new IllegalStateException("EventForgeAPI objective service is not available yet.");
        }
        return objectiveService;
    }

    public static ActionRegistry getActionRegistry() {
        if (actionRegistry == null) {
            throw new IllegalStateException("EventForgeAPI action registry is not available yet.");
        }
        return actionRegistry;
    }

    public static ActionService getActionService() {
        if (actionService == null) {
            throw new IllegalStateException("EventForgeAPI action service is not available yet.");
        }
        return actionService;
    }

    public static RegionService getRegionService() {
        if (regionService == null) {
            throw new IllegalStateException("EventForgeAPI region service is not available yet.");
        }
        return regionService;
    }

    public static DialogueService getDialogueService() {
        if (dialogueService == null) {
            throw new IllegalStateException("EventForgeAPI dialogue service is not available yet.");
        }
        return dialogueService;
    }

    public static VariableService getVariableService() {
        if (variableService == null) {
            throw new IllegalStateException("EventForgeAPI variable service is not available yet.");
        }
        return variableService;
    }

    public static TextEffectService getTextEffectService() {
        if (textEffectService == null) {
            throw new IllegalStateException("EventForgeAPI text effect service is not available yet.");
        }
        return textEffectService;
    }

    /**
     * Walks the current thread's stack and passes if any frame, not only the direct caller, has a
     * declaring class whose name equals INTERNAL_PLUGIN_CLASS. Otherwise it throws
     * SecurityException naming the action. RETAIN_CLASS_REFERENCE is needed because
     * getDeclaringClass throws UnsupportedOperationException without it.
     */
    private static void verifyInternalAccess(String action) {
        boolean allowed = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
            .walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
                .anyMatch(clazz -> clazz.getName().equals(INTERNAL_PLUGIN_CLASS)));

        if (!allowed) {
            throw new SecurityException(
                "EventForgeAPI." + action + " is internal and can only be called by EventForge."
            );
        }
    }
}
