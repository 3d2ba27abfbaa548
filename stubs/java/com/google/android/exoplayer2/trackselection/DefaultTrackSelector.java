/*
 * Picks one format per renderer from the stored parameters, and each setParameters call asks for
 * reselection.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ExoPlayer's DefaultTrackSelector: per renderer it honours "disabled" and a
 * selection override made for the current groups; else it takes the highest bitrate of the first
 * group.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    private Parameters parameters = new ParametersBuilder().build();

    /**
     * Unlike ExoPlayer, the adaptive factory is ignored.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        // Unlike ExoPlayer, reselection is requested even when the parameters have not changed.
        invalidate();
    }

    public void setParameters(ParametersBuilder builder) {
        setParameters(builder.build());
    }

    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder(parameters);
    }

    @Override
    protected Format selectTrack(int rendererIndex, TrackGroupArray groups) {
        if (groups.length == 0 || parameters.disabled.contains(rendererIndex)) {
            return null;
        }
        SelectionOverride override = parameters.overrides.get(rendererIndex);
        // An override counts only for the identical groups object (compared with ==), and only its
        // first track is used; ExoPlayer matches equal groups and adapts over all the listed
        // tracks.
        if (override != null && parameters.overrideGroups.get(rendererIndex) == groups
                && override.groupIndex >= 0 && override.groupIndex < groups.length
                && override.tracks.length > 0 && override.tracks[0] >= 0
                && override.tracks[0] < groups.get(override.groupIndex).length) {
            return groups.get(override.groupIndex).getFormat(override.tracks[0]);
        }
        TrackGroup group = groups.get(0);
        Format best = group.getFormat(0);
        for (int i = 1; i < group.length; i++) {
            if (group.getFormat(i).bitrate > best.bitrate) {
                best = group.getFormat(i);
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

    public static class ParametersBuilder {
        private final Set<Integer> disabled = new HashSet<>();
        private final Map<Integer, TrackGroupArray> overrideGroups = new HashMap<>();
        private final Map<Integer, SelectionOverride> overrides = new HashMap<>();

        public ParametersBuilder() {
        }

        ParametersBuilder(Parameters parameters) {
            disabled.addAll(parameters.disabled);
            overrideGroups.putAll(parameters.overrideGroups);
            overrides.putAll(parameters.overrides);
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                this.disabled.add(rendererIndex);
            } else {
                this.disabled.remove(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            // Unlike ExoPlayer, each renderer keeps one override, so one set for other groups
            // replaces it.
            overrideGroups.put(rendererIndex, groups);
            overrides.put(rendererIndex, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrideGroups.remove(rendererIndex);
            overrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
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
