package dev.peldezo.eventforge;

import dev.peldezo.eventforge.api.EventObjectiveData;
import dev.peldezo.eventforge.api.EventObjectiveHandler;
import dev.peldezo.eventforge.api.EventObjectiveInfo;

/**
 * One objective of a loaded event: its read model, the handler of its type and the data that the
 * handler loaded, which every hook receives back.
 */
record LoadedObjective(EventObjectiveInfo info, EventObjectiveHandler<EventObjectiveData> handler, EventObjectiveData data) {
}
