/*
 * Builds, as a Spring bean, a FeatureTasksProvider from the feature and task definitions set up
 * here, by running FeatureTaskBuilder chains that all write into one shared list. Each chain names
 * a license feature and a serializer and, for real tasks, a TaskCommand. It then says which
 * platforms the entry applies to and which default-data name each platform starts from. Two
 * serializer instances are made once and reused: the antivirus one for the ALC_SHL_* and ALC_CMP_*
 * entries, and the operating-system one for the ALC_BCC_OPERATING_SYSTEM entries. The list fills
 * in the order of the add calls and leaves the method only through the provider's constructor.
 */
package com.avast.bc.policy.tasks.core.config;

import com.avast.bc.policy.FeaturePolicyObjectBuilder;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTask;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTaskBuilder;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.FeatureSerializerAvastBusiness;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.FeatureSerializerOperatingSystem;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The String constants below are default-data names following the pattern
 * task_defaults_<component>_<command>_<variant>_<platform>.data. The bean method passes them to
 * Platforms.windowsWorkstation, windowsServer and macos and to the two Overrides, so changing a
 * constant's value changes which name that platform's task is given.
 */
@Configuration
public class TaskConfiguration 
{
    /**
     * Each scan command (quick, full, media, custom) has four names: a Windows master, two Windows
     * variants passed as the cloudCare and managedWorkplace overrides, and a macOS master. The
     * Windows master and both variants are given unchanged to the workstation and the server
     * platform alike.
     */
    public static final String DEFAULTS_AV_SCAN_QUICK_MASTER_WIN = "task_defaults_avast_business_scan_quick_master_win.data";
    public static final String DEFAULTS_AV_SCAN_QUICK_CLOUDCARE_WIN = "task_defaults_avast_business_scan_quick_cloudcare_win.data";
    public static final String DEFAULTS_AV_SCAN_QUICK_MANAGEDWORKPLACE_WIN = "task_defaults_avast_business_scan_quick_managedworkplace_win.data";
    public static final String DEFAULTS_AV_SCAN_QUICK_MASTER_MAC = "task_defaults_avast_business_scan_quick_master_mac.data";

    public static final String DEFAULTS_AV_SCAN_FULL_MASTER_WIN = "task_defaults_avast_business_scan_full_master_win.data";
    public static final String DEFAULTS_AV_SCAN_FULL_CLOUDCARE_WIN = "task_defaults_avast_business_scan_full_cloudcare_win.data";
    public static final String DEFAULTS_AV_SCAN_FULL_MANAGEDWORKPLACE_WIN = "task_defaults_avast_business_scan_full_managedworkplace_win.data";
    public static final String DEFAULTS_AV_SCAN_FULL_MASTER_MAC = "task_defaults_avast_business_scan_full_master_mac.data";

    public static final String DEFAULTS_AV_SCAN_MEDIA_MASTER_WIN = "task_defaults_avast_business_scan_media_master_win.data";
    public static final String DEFAULTS_AV_SCAN_MEDIA_CLOUDCARE_WIN = "task_defaults_avast_business_scan_media_cloudcare_win.data";
    public static final String DEFAULTS_AV_SCAN_MEDIA_MANAGEDWORKPLACE_WIN = "task_defaults_avast_business_scan_media_managedworkplace_win.data";
    public static final String DEFAULTS_AV_SCAN_MEDIA_MASTER_MAC = "task_defaults_avast_business_scan_media_master_mac.data";

    public static final String DEFAULTS_AV_SCAN_CUSTOM_MASTER_WIN = "task_defaults_avast_business_scan_custom_master_win.data";
    public static final String DEFAULTS_AV_SCAN_CUSTOM_CLOUDCARE_WIN = "task_defaults_avast_business_scan_custom_cloudcare_win.data";
    public static final String DEFAULTS_AV_SCAN_CUSTOM_MANAGEDWORKPLACE_WIN = "task_defaults_avast_business_scan_custom_managedworkplace_win.data";
    public static final String DEFAULTS_AV_SCAN_CUSTOM_MASTER_MAC = "task_defaults_avast_business_scan_custom_master_mac.data";

    /**
     * Boot scan is the one command whose Windows defaults differ by platform: workstations get the
     * WKS name and servers the SRV name, with no overrides.
     */
    public static final String DEFAULTS_AV_SCAN_BOOT_MASTER_WKS = "task_defaults_avast_business_scan_boot_master_wks.data";
    public static final String DEFAULTS_AV_SCAN_BOOT_MASTER_SRV = "task_defaults_avast_business_scan_boot_master_srv.data";
    public static final String DEFAULTS_AV_SCAN_BOOT_MASTER_MAC = "task_defaults_avast_business_scan_boot_master_mac.data";

    /**
     * The update, chest and user-message commands each have one Windows name, reused for
     * workstation and server, and one macOS name, with no overrides.
     */
    public static final String DEFAULTS_AV_UPDATE_VPS_MASTER_WIN = "task_defaults_avast_business_update_vps_master_win.data";
    public static final String DEFAULTS_AV_UPDATE_VPS_MASTER_MAC = "task_defaults_avast_business_update_vps_master_mac.data";

    public static final String DEFAULTS_AV_UPDATE_PRG_MASTER_WIN = "task_defaults_avast_business_update_prg_master_win.data";
    public static final String DEFAULTS_AV_UPDATE_PRG_MASTER_MAC = "task_defaults_avast_business_update_prg_master_mac.data";

    public static final String DEFAULTS_AV_CHEST_MASTER_WIN = "task_defaults_avast_business_chest_master_win.data";
    public static final String DEFAULTS_AV_CHEST_MASTER_MAC = "task_defaults_avast_business_chest_master_mac.data";

    public static final String DEFAULTS_AV_SHOW_USER_MSG_MASTER_WIN = "task_defaults_avast_business_show_user_msg_master_win.data";
    public static final String DEFAULTS_AV_SHOW_USER_MSG_MASTER_MAC = "task_defaults_avast_business_show_user_msg_master_mac.data";

    /**
     * Shutdown and reboot follow the same Windows/macOS split, but they feed the operating-system
     * tasks rather than the antivirus ones.
     */
    public static final String DEFAULTS_OS_SHUTDOWN_MASTER_WIN = "task_defaults_os_shutdown_master_win.data";
    public static final String DEFAULTS_OS_SHUTDOWN_MASTER_MAC = "task_defaults_os_shutdown_master_mac.data";

    public static final String DEFAULTS_OS_REBOOT_MASTER_WIN = "task_defaults_os_reboot_master_win.data";
    public static final String DEFAULTS_OS_REBOOT_MASTER_MAC = "task_defaults_os_reboot_master_mac.data";


    /**
     * Spring calls this method to create the provider bean; with the default singleton scope that
     * happens once per application context. Everything is built locally, so the only state the
     * builders share is the featureTasks list each add call receives.
     */
    @Bean
    public FeatureTasksProvider featureTasksProvider()
    {
        // Both serializers are created once and shared by every builder below.
        // serializerAvastBusiness goes to the license-feature loop and to all nine ALC_CMP_CORE
        // tasks. serializerOperatingSystem goes to the two fixed and nine looped
        // ALC_BCC_OPERATING_SYSTEM tasks.
        FeatureSerializerAvastBusiness serializerAvastBusiness = new FeatureSerializerAvastBusiness();
        FeatureSerializerOperatingSystem serializerOperatingSystem = new FeatureSerializerOperatingSystem();

        // The list starts empty and is only handed to add calls and finally to the provider, so it
        // fills group by group in this order: 15 license features, 9 core antivirus tasks,
        // shutdown and reboot, then 9 further OS commands.
        List<FeatureTask> featureTasks = new ArrayList<>();

//
// AV related components
//
        for(BCLicenseFeature licFeature : new BCLicenseFeature[] 
            {
                BCLicenseFeature.ALC_SHL_FIL,
                BCLicenseFeature.ALC_SHL_MAI,
                BCLicenseFeature.ALC_SHL_WEB,
                BCLicenseFeature.ALC_CMP_RESCUEDISK,
                BCLicenseFeature.ALC_CMP_WEBREP,
                BCLicenseFeature.ALC_SHL_EXCH,
                BCLicenseFeature.ALC_SHL_SHP,
                BCLicenseFeature.ALC_SHL_SPM,
                BCLicenseFeature.ALC_CMP_BPC,
                BCLicenseFeature.ALC_CMP_FW,
                BCLicenseFeature.ALC_CMP_SECURELINE,
                BCLicenseFeature.ALC_CMP_SFZONE,
                BCLicenseFeature.ALC_CMP_SHREDDER,
                BCLicenseFeature.ALC_CMP_SNX,
                BCLicenseFeature.ALC_CMP_SWHEALTH,
            }
        )
        {
            // This two-argument overload of feature takes no TaskCommand and no flag, so each
            // license feature in the array is registered for antivirus on Platforms.all() with no
            // default-data name. Adding a value to the array above registers it the same way.
            FeatureTaskBuilder
                .feature(licFeature, serializerAvastBusiness)
                .antivirus
                (
                    FeaturePolicyObjectBuilder.Platforms.all()
                )
                .add(featureTasks);
        }
        
//
// Tasks configuration
//
        FeatureTaskBuilder ftb_scanQuick = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_scan_quick, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation
                (
                    DEFAULTS_AV_SCAN_QUICK_MASTER_WIN,
                    FeaturePolicyObjectBuilder.Overrides.cloudCare(DEFAULTS_AV_SCAN_QUICK_CLOUDCARE_WIN),
                    FeaturePolicyObjectBuilder.Overrides.managedWorkplace(DEFAULTS_AV_SCAN_QUICK_MANAGEDWORKPLACE_WIN)
                ),
                FeaturePolicyObjectBuilder.Platforms.windowsServer
                (
                    DEFAULTS_AV_SCAN_QUICK_MASTER_WIN,
                    FeaturePolicyObjectBuilder.Overrides.cloudCare(DEFAULTS_AV_SCAN_QUICK_CLOUDCARE_WIN),
                    FeaturePolicyObjectBuilder.Overrides.managedWorkplace(DEFAULTS_AV_SCAN_QUICK_MANAGEDWORKPLACE_WIN)
                ),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_AV_SCAN_QUICK_MASTER_MAC)
            );

        // The quick-scan builder above uses the four-argument feature overload with ALC_CMP_CORE,
        // a TaskCommand and true. It gives Windows workstation and server identical masters and
        // overrides, while macOS gets only its master; the local exists just to be added here.
        ftb_scanQuick.add(featureTasks);
    
        // Full scan repeats the quick-scan shape with only the constants changed, so a new
        // platform or override has to be added to each of the four scan builders separately.
        FeatureTaskBuilder ftb_scanFull = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_scan_full, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation
                (
                    DEFAULTS_AV_SCAN_FULL_MASTER_WIN,
                    FeaturePolicyObjectBuilder.Overrides.cloudCare(DEFAULTS_AV_SCAN_FULL_CLOUDCARE_WIN),
                    FeaturePolicyObjectBuilder.Overrides.managedWorkplace(DEFAULTS_AV_SCAN_FULL_MANAGEDWORKPLACE_WIN)
                ),
                FeaturePolicyObjectBuilder.Platforms.windowsServer
                (
                    DEFAULTS_AV_SCAN_FULL_MASTER_WIN,
                    FeaturePolicyObjectBuilder.Overrides.cloudCare(DEFAULTS_AV_SCAN_FULL_CLOUDCARE_WIN),
                    FeaturePolicyObjectBuilder.Overrides.managedWorkplace(DEFAULTS_AV_SCAN_FULL_MANAGEDWORKPLACE_WIN)
                ),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_AV_SCAN_FULL_MASTER_MAC)
            );

        // The shared list receives entries in the order of these add calls, so moving a block
        // reorders what the provider is built from.
        ftb_scanFull.add(featureTasks);
    
        // Media scan follows the same two-Windows-plus-macOS shape, with both Windows platforms
        // taking the MEDIA master and the same two overrides.
        FeatureTaskBuilder ftb_scanMedia = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_scan_media, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation
                (
                    DEFAULTS_AV_SCAN_MEDIA_MASTER_WIN,
                    FeaturePolicyObjectBuilder.Overrides.cloudCare(DEFAULTS_AV_SCAN_MEDIA_CLOUDCARE_WIN),
                    FeaturePolicyObjectBuilder.Overrides.managedWorkplace(DEFAULTS_AV_SCAN_MEDIA_MANAGEDWORKPLACE_WIN)
                ),
                FeaturePolicyObjectBuilder.Platforms.windowsServer
                (
                    DEFAULTS_AV_SCAN_MEDIA_MASTER_WIN,
                    FeaturePolicyObjectBuilder.Overrides.cloudCare(DEFAULTS_AV_SCAN_MEDIA_CLOUDCARE_WIN),
                    FeaturePolicyObjectBuilder.Overrides.managedWorkplace(DEFAULTS_AV_SCAN_MEDIA_MANAGEDWORKPLACE_WIN)
                ),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_AV_SCAN_MEDIA_MASTER_MAC)
            );

        ftb_scanMedia.add(featureTasks);
        
        // Custom scan is the last of the four builders that use Overrides.
        FeatureTaskBuilder ftb_scanCustom = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_scan_custom, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation
                (
                    DEFAULTS_AV_SCAN_CUSTOM_MASTER_WIN,
                    FeaturePolicyObjectBuilder.Overrides.cloudCare(DEFAULTS_AV_SCAN_CUSTOM_CLOUDCARE_WIN),
                    FeaturePolicyObjectBuilder.Overrides.managedWorkplace(DEFAULTS_AV_SCAN_CUSTOM_MANAGEDWORKPLACE_WIN)
                ),
                FeaturePolicyObjectBuilder.Platforms.windowsServer
                (
                    DEFAULTS_AV_SCAN_CUSTOM_MASTER_WIN,
                    FeaturePolicyObjectBuilder.Overrides.cloudCare(DEFAULTS_AV_SCAN_CUSTOM_CLOUDCARE_WIN),
                    FeaturePolicyObjectBuilder.Overrides.managedWorkplace(DEFAULTS_AV_SCAN_CUSTOM_MANAGEDWORKPLACE_WIN)
                ),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_AV_SCAN_CUSTOM_MASTER_MAC)
            );

        ftb_scanCustom.add(featureTasks);
        
        // Boot scan is given only the two Windows platforms, so no macOS platform is passed for
        // it. Workstation and server are given different masters (WKS versus SRV).
        FeatureTaskBuilder ftb_scanBoot = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_scan_boot, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation(DEFAULTS_AV_SCAN_BOOT_MASTER_WKS),
                FeaturePolicyObjectBuilder.Platforms.windowsServer(DEFAULTS_AV_SCAN_BOOT_MASTER_SRV)
            );

        ftb_scanBoot.add(featureTasks);
        
        // From here on the antivirus tasks take a single master name per platform and no
        // Overrides, so the cloudCare and managedWorkplace variants reach only the four scan
        // commands.
        FeatureTaskBuilder ftb_updateVPS = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_update_vps, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation(DEFAULTS_AV_UPDATE_VPS_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.windowsServer(DEFAULTS_AV_UPDATE_VPS_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_AV_UPDATE_VPS_MASTER_MAC)
            );

        ftb_updateVPS.add(featureTasks);

        // Program update mirrors the VPS update: the same Windows name for workstation and server,
        // and a separate macOS name.
        FeatureTaskBuilder ftb_updatePRG = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_update_prg, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation(DEFAULTS_AV_UPDATE_PRG_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.windowsServer(DEFAULTS_AV_UPDATE_PRG_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_AV_UPDATE_PRG_MASTER_MAC)
            );

        ftb_updatePRG.add(featureTasks);

        // The chest task follows the same single-master pattern with its own pair of names.
        FeatureTaskBuilder ftb_chest = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_chest, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation(DEFAULTS_AV_CHEST_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.windowsServer(DEFAULTS_AV_CHEST_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_AV_CHEST_MASTER_MAC)
            );

        ftb_chest.add(featureTasks);

        FeatureTaskBuilder ftb_showUserMessage = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness, TaskCommand.avast_business_show_user_msg, true)
            .antivirus
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation(DEFAULTS_AV_SHOW_USER_MSG_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.windowsServer(DEFAULTS_AV_SHOW_USER_MSG_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_AV_SHOW_USER_MSG_MASTER_MAC)
            );

        // This is the last ALC_CMP_CORE task; all nine share that feature, the antivirus
        // serializer and the true flag, and differ only in TaskCommand and default names.
        ftb_showUserMessage.add(featureTasks);

//
// Tasks used by OS components
//
        FeatureTaskBuilder ftb_osShutdown = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM, serializerOperatingSystem, TaskCommand.operating_system_shutdown, true)
            .operatingSystem
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation(DEFAULTS_OS_SHUTDOWN_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.windowsServer(DEFAULTS_OS_SHUTDOWN_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_OS_SHUTDOWN_MASTER_MAC)
            );

        // Unlike the tasks above, shutdown is built with operatingSystem instead of antivirus,
        // under ALC_BCC_OPERATING_SYSTEM with the operating-system serializer, while the fourth
        // argument stays true.
        ftb_osShutdown.add(featureTasks);

        // Reboot mirrors shutdown exactly, swapping in its own TaskCommand and REBOOT names.
        FeatureTaskBuilder ftb_osReboot = FeatureTaskBuilder
            .feature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM, serializerOperatingSystem, TaskCommand.operating_system_reboot, true)
            .operatingSystem
            (
                FeaturePolicyObjectBuilder.Platforms.windowsWorkstation(DEFAULTS_OS_REBOOT_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.windowsServer(DEFAULTS_OS_REBOOT_MASTER_WIN),
                FeaturePolicyObjectBuilder.Platforms.macos(DEFAULTS_OS_REBOOT_MASTER_MAC)
            );

        ftb_osReboot.add(featureTasks);
    
    //
    // Other OS components
    //
  
        for (TaskCommand taskCommand : new TaskCommand[]
        {
            TaskCommand.operating_system_execute,
            TaskCommand.operating_system_terminate,
            TaskCommand.operating_system_download_and_execute,
            TaskCommand.operating_system_copy,
            TaskCommand.operating_system_delete,
            TaskCommand.operating_system_rename,
            TaskCommand.operating_system_mkdir,
            TaskCommand.operating_system_service,
            TaskCommand.operating_system_download
        }) 
        {
            // These nine commands are the only feature calls here that pass false as the fourth
            // argument. They use Platforms.all() with no default-data names, so none of them gets
            // a defaults name. One builder is created and added per loop pass.
            FeatureTaskBuilder ftb_os = FeatureTaskBuilder
                .feature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM, serializerOperatingSystem, taskCommand, false)
                .operatingSystem(FeaturePolicyObjectBuilder.Platforms.all());

            // This add runs nine times, once per command, in array order, after the two fixed OS
            // tasks.
            ftb_os.add(featureTasks);
        }

        // The provider receives the list built above in registration order; this return is the
        // only place the list is passed on.
        return new FeatureTasksProvider(featureTasks);
    }
}
