/*
 * Packs notification definitions into compact stored forms and unpacks them again: a set of
 * definitions becomes a long with one bit per definition index, and per-definition email
 * frequencies become a string with one character per definition index. Both forms are positional,
 * so they rely on each definition keeping its index.
 */
package com.avast.bc.notification.setting.category;

import com.avast.bc.notification.model.definition.NotificationDefinition;
import com.avast.bc.notification.model.definition.NotificationDefinitions;
import com.avast.bc.notification.model.setting.category.NotificationEmailFrequency;
import com.avast.bc.notification.model.setting.category.NotificationSetting;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

final public class NotificationDefinitionSerializer {

    /**
     * A "-" at a definition's position means it has no email frequency.
     */
    private static final String NO_FREQUENCY_MASK = "-";
    /**
     * The blank mask that serialization starts from, with one "-" per position up to
     * maxNotificationIndex.
     */
    private static final String EMAIL_FREQUENCY_MASK_BASE = StringUtils.repeat(NO_FREQUENCY_MASK,
            NotificationDefinitions.maxNotificationIndex());

    /**
     * Sets bit n for each definition of index n. Definitions with indexes 0 and 3 give 1 | 8 = 9.
     * An empty collection gives 0.
     */
    public static long serializeToLong(Collection<NotificationDefinition> definitions) {
        long result = 0;
        for (NotificationDefinition definition: definitions) {
            double powerOfTwo = Math.pow(2, definition.getIndex());
            result |= (long) powerOfTwo;
        }
        return result;
    }

    /**
     * Checks the bit of every regular definition and collects those whose bit is set. Set bits
     * that match no regular definition are ignored.
     */
    public static Collection<NotificationDefinition> deserializeFromLong(long value) {
        Collection<NotificationDefinition> result = new HashSet<>();
        NotificationDefinitions.forEachRegularDefinition(definition -> {
            long powerOfTwo = (long) Math.pow(2, definition.getIndex());
            if (((powerOfTwo & value) > 0)) {
                result.add(definition);
            }
        });
        return result;
    }

    /**
     * Starts from the all-"-" base and overwrites one character per setting at its definition's
     * index. A single setting for index 1 with frequency index 2 gives "-2" followed by dashes.
     */
    public static String serializeEmailFrequencies(Collection<NotificationSetting> settings) {
        StringBuilder bldr = new StringBuilder(EMAIL_FREQUENCY_MASK_BASE);
        for (NotificationSetting setting : settings) {
            char frequencyMask = frequencyMask(setting);
            final int definitionIndex = setting.definition().getIndex();
            bldr.setCharAt(definitionIndex, frequencyMask);
        }
        return bldr.toString();
    }

    /**
     * The digit stored is the first character of the frequency's index as text.
     */
    private static char frequencyMask(NotificationSetting setting) {
        if (!setting.emailFrequency().isPresent()) {
            return NO_FREQUENCY_MASK.charAt(0);
        }
        int frequencyIndex = setting.emailFrequency().get().index();
        return String.valueOf(frequencyIndex).charAt(0);
    }

    /**
     * Reads the mask character by character: "-" maps to an empty Optional, and a digit maps to
     * the frequency with that index. Each position is mapped back to a definition by index, so the
     * map's keys are those that positions in the mask cover.
     */
    public static Map<NotificationDefinition, Optional<NotificationEmailFrequency>> deserializeEmailFrequencies(String mask) {
        Map<NotificationDefinition, Optional<NotificationEmailFrequency>> result = new HashMap<>(mask.length());
        
        for (int i = 0; i < mask.length(); i++) {
            String frequencyMask = String.valueOf(mask.charAt(i));
            
            Optional<NotificationEmailFrequency> frequency;
            if (frequencyMask.equals(NO_FREQUENCY_MASK)) {
                frequency = Optional.empty();
            } else {
                int frequencyIndex = Integer.parseInt(frequencyMask);
                frequency = Optional.of(NotificationEmailFrequency.fromIndex(frequencyIndex));
            }
            
            NotificationDefinition definition = NotificationDefinitions.fromIndex(i);
            result.put(definition, frequency);
        }

        return result;
    }

    public static void main(String[] args) {
        Collection<NotificationDefinition> defs = NotificationDefinitionSerializer.deserializeFromLong(524720L);
        System.out.println(defs);
    }

    /**
     * Throws so the class is never instantiated; it offers only static methods.
     */
    private NotificationDefinitionSerializer() {
        throw new RuntimeException();
    }

}
