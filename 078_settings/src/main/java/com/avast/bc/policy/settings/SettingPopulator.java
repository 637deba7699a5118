package com.avast.bc.policy.settings;

import com.avast.bc.policy.settings.exception.SettingDeletionException;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.settings.exception.UnsavedSettingException;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.google.protobuf.ByteString;

/**
 * Persistence contract for managed settings. newSetting gives an empty builder and updateSetting
 * gives one bound to an existing id. Nothing is stored until one of the populate methods receives
 * that builder. The two-argument populate can turn off the operating system compatibility check.
 * populateDefault creates the company's root setting. Existence can be checked by id or by company
 * and name.
 */
public interface SettingPopulator {
    /**
     * Returns new builder for setting
     *
     * @return builder
     */
    ManagedSettingBuilder newSetting();

    /**
     * Returns builder for already existing setting
     *
     * @param managedSettingId id of the existing setting
     * @return builder
     */
    ManagedSettingBuilder updateSetting(ByteString managedSettingId);

    /**
     * Deletes setting with given id
     *
     * @param managedSettingId id of the setting to delete
     */
    void deleteSetting(ByteString managedSettingId) throws SettingDeletionException;

    /**
     * Populates setting into persistent layer
     *
     * @param builder mutation builder
     * @param ommitOsDuringValidation should the validation of compatibility of settings with operating systems be turned off
     * @return saved setting
     * @throws UnsavedSettingException setting could not be saved
     * @throws SettingPopulationException settings populator problem
     */
    ManagedSetting populate(ManagedSettingBuilder builder, boolean ommitOsDuringValidation) throws UnsavedSettingException, SettingPopulationException;

    /**
     * Populates setting into persistent layer
     *
     * @param builder mutation builder
     * @return saved setting
     * @throws UnsavedSettingException setting could not be saved
     * @throws SettingPopulationException settings populator problem
     */
    ManagedSetting populate(ManagedSettingBuilder builder) throws UnsavedSettingException, SettingPopulationException;

    /**
     * Populates default setting for the company
     *
     * @param companyId company which will receive root settings
     * @return populated settings
     */
    ManagedSetting populateDefault(ByteString companyId);

    /**
     * Returns if setting with given id is already populated or not
     *
     * @param settingId setting's id
     * @return true if setting was populated already
     */
    boolean isPopulated(ByteString settingId);

    /**
     * Returns if concrete setting is already populated or not
     *
     * @param companyId company's id
     * @param name of setting
     * @return true if setting was populated already
     */
    boolean isSettingPopulated(ByteString companyId, String name);
}
