package com.avast.bc.setting.metadata;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Container for metadata for all the kernel settings.
 */
public final class SettingsMetadata implements Iterable<SettingMetadata> {

    /**
     * Returns predicate that can select metadata with the given {@code name}.
     *
     * @param name name of the setting to search for.
     * @return predicate that can select metadata with the given {@code name}.
     */
    public static final Predicate<SettingMetadata> byName(final String name) {
        // Exact, case-sensitive match; a null name matches nothing.
        return m -> m.name().equals(name);
    }

    /**
     * Returns predicate that can select metadata with the given {@code os}.
     *
     * @param os OS to search for.
     * @return predicate that can select metadata with the given {@code os}.
     */
    public static final Predicate<SettingMetadata> byOs(final OperatingSystem os) {
        // Compares enum identity; a null OS matches nothing.
        return m -> m.os() == os;
    }

    /**
     * Returns predicate that can select settings with the given {@code prefix}.
     *
     * @param prefix prefix to search for.
     * @return predicate that can select settings with the given {@code prefix}.
     */
    public static final Predicate<SettingMetadata> byNamePrefix(final String prefix) {
        // Case-sensitive; an empty prefix matches every entry.
        return m-> m.name().startsWith(prefix);
    }

    /**
     * Returns predicate that can select settings with the given {@code suffix}.
     *
     * @param suffix suffix to search for.
     * @return predicate that can select settings with the given {@code suffix}.
     */
    public static final Predicate<SettingMetadata> byNameSuffix(final String suffix) {
        // Case-sensitive; an empty suffix matches every entry.
        return m-> m.name().endsWith(suffix);
    }

    /**
     * Creates a global collection from many sub-collections of {@link SettingMetadata}.
     * @param all sub-collections to merge, must not be {@code null}.
     * @return a new container holding the elements of all sub-collections.
     */
    public static SettingsMetadata from(final Collection<SettingsMetadata> all) {
        // Elements are concatenated in input order. Duplicates are kept even when equal, an empty
        // input gives an empty container, and a null element throws NullPointerException.
        if (all == null) {
            throw new IllegalArgumentException("Collection of settings metadata must not be null.");
        }

        final Collection<SettingMetadata> allMetadata = all
            .stream()
            .map(m -> m.metadata)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

        return new SettingsMetadata(allMetadata);
    }

    private final Collection<SettingMetadata> metadata;

    /**
     * Keeps the given collection without copying, so the caller must not modify it afterwards.
     */
    SettingsMetadata(final Collection<SettingMetadata> metadata) {
        this.metadata = metadata;
    }

    @Override
    public Iterator<SettingMetadata> iterator() {
        // The iterator comes straight from the backing collection, so a supported remove changes
        // this container.
        return metadata.iterator();
    }

    /**
     * Returns a sequential {@code Stream} of {@link SettingMetadata} instances.
     * @return a sequential {@code Stream} of {@link SettingMetadata} instances.
     * @see Collection#stream()
     */
    public Stream<SettingMetadata> stream() {
        return metadata.stream();
    }

    public int size() {
        return metadata.size();
    }
    public boolean isEmpty() {
        return metadata.isEmpty();
    }

    /**
     * Returns a new {@link SettingsMetadata} instance containing elements that match given {@code predicate}.
     *
     * @param predicate predicate to be tested on the elements.
     * @return a new {@link SettingsMetadata} instance containing elements that match given {@code predicate}.
     */
    public SettingsMetadata filter(final Predicate<SettingMetadata> predicate) {
        if (predicate == null) {
            throw new IllegalArgumentException("Predicate must not be null.");
        }

        // Keeps the original order and leaves this container unchanged; the result may be empty.
        final Collection<SettingMetadata> filteredMetadata = metadata.stream()
            .filter(predicate)
            .collect(Collectors.toList());
        return new SettingsMetadata(filteredMetadata);
    }

    /**
     * Returns a backing collection of the {@link SettingMetadata} instances. This collection will
     * be immutable.
     *
     * @return a backing collection of the {@link SettingMetadata} instances.
     */
    public Collection<SettingMetadata> collection() {
        // A read-only view, not a copy; it reflects the backing collection.
        return Collections.unmodifiableCollection(metadata);
    }

    /**
     * Returns first metadata from the container.
     *
     * @return first metadata.
     * @throws IllegalArgumentException if no items are contained.
     */
    public SettingMetadata first() {
        // Throws IllegalArgumentException rather than NoSuchElementException; "first" follows the
        // backing collection's order.
        if (isEmpty()) {
            throw new IllegalArgumentException("Cannot return first metadata setting for empty collection.");
        }

        return this.metadata.iterator().next();
    }
}
