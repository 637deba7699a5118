/*
 * Static helpers that supply random UUID-based ids and random enum constants to the event
 * generators.
 */
package com.avast.bc.eventstore.generator.common;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;

import java.util.Random;
import java.util.UUID;

public class RandomUtil {
    private RandomUtil() {
        // Throwing here blocks instances, even ones created through reflection.
        throw new RuntimeException(";-)");
    }

    public static ByteString randomId() {
        return UUIDByteStringMapper.uuidToByteString(UUID.randomUUID());
    }

    /**
     * Picks uniformly with the caller's Random, so a seeded caller gets a repeatable pick; an enum
     * with no constants makes nextInt(0) throw IllegalArgumentException.
     */
    public static <E extends Enum<E>> E getRandomValue(Class<E> enumClazz, Random random) {
        E[] enumConstants = enumClazz.getEnumConstants();
        return enumConstants[random.nextInt(enumConstants.length)];
    }

    /**
     * Same uniform pick, but over a caller-chosen subset of constants.
     */
    public static <E extends Enum<E>> E getRandomValue(E[] constants, Random random) {
        return constants[random.nextInt(constants.length)];
    }
}
