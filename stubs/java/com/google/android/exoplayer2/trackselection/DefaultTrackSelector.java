package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ExoPlayer's DefaultTrackSelector (obfuscated member names as the app uses them):
 * per renderer it honours "disabled" and a selection override made for the current groups; else
 * it takes the highest bitrate of the first group.
 */
public class DefaultTrackSelector extends d {

    private Parameters parameters = new c().a();

    public DefaultTrackSelector(com.google.android.exoplayer2.trackselection.a_2.a_3 adaptiveTrackSelectionFactory) {
    }

    /** setParameters */
    public void a(Parameters parameters) {
        this.parameters = parameters;
        invalidate();
    }

    /** setParameters(ParametersBuilder) */
    public void a(c builder) {
        a(builder.a());
    }

    /** buildUponParameters */
    public c b() {
        return new c(parameters);
    }

    @Override
    protected Format selectTrack(int rendererIndex, TrackGroupArray groups) {
        if (groups.b == 0 || parameters.disabled.contains(rendererIndex)) {
            return null;
        }
        SelectionOverride override = parameters.overrides.get(rendererIndex);
        if (override != null && parameters.overrideGroups.get(rendererIndex) == groups
                && override.groupIndex >= 0 && override.groupIndex < groups.b
                && override.tracks.length > 0 && override.tracks[0] >= 0
                && override.tracks[0] < groups.a(override.groupIndex).a) {
            return groups.a(override.groupIndex).a(override.tracks[0]);
        }
        TrackGroup group = groups.a(0);
        Format best = group.a(0);
        for (int i = 1; i < group.a; i++) {
            if (group.a(i).l > best.l) {
                best = group.a(i);
            }
        }
        return best;
    }

    public static class Parameters {
        final Set<Integer> disabled;
        final Map<Integer, TrackGroupArray> overrideGroups;
        final Map<Integer, SelectionOverride> overrides;

        Parameters(Set<Integer> disabled, Map<Integer, TrackGroupArray> overrideGroups,
                   Map<Integer, SelectionOverride> overrides) {
            this.disabled = disabled;
            this.overrideGroups = overrideGroups;
            this.overrides = overrides;
        }
    }

    /** ParametersBuilder */
    public static class c {
        private final Set<Integer> disabled = new HashSet<>();
        private final Map<Integer, TrackGroupArray> overrideGroups = new HashMap<>();
        private final Map<Integer, SelectionOverride> overrides = new HashMap<>();

        public c() {
        }

        c(Parameters parameters) {
            disabled.addAll(parameters.disabled);
            overrideGroups.putAll(parameters.overrideGroups);
            overrides.putAll(parameters.overrides);
        }

        /** setRendererDisabled */
        public c a(int rendererIndex, boolean disabled) {
            if (disabled) {
                this.disabled.add(rendererIndex);
            } else {
                this.disabled.remove(rendererIndex);
            }
            return this;
        }

        /** setSelectionOverride */
        public c a(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            overrideGroups.put(rendererIndex, groups);
            overrides.put(rendererIndex, override);
            return this;
        }

        /** clearSelectionOverrides */
        public c a(int rendererIndex) {
            overrideGroups.remove(rendererIndex);
            overrides.remove(rendererIndex);
            return this;
        }

        /** build */
        public Parameters a() {
            return new Parameters(new HashSet<>(disabled), new HashMap<>(overrideGroups),
                    new HashMap<>(overrides));
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
