/*
 * Builds, at Spring context start-up, the single table that maps licence features to the tasks
 * they offer and to the default data file per station platform. The one bean method builds two
 * serializer instances, then wraps a fixed list of FeatureTasks in a FeatureTasksProvider. Each
 * FeatureTasks pairs a BCLicenseFeature with a serializer and, optionally, several FeatureTask
 * entries. Each FeatureTask pairs a flag and a TaskCommand with one FeatureTaskPlatform per
 * platform. The platforms are listed in the same order throughout: WIN_WKS, WIN_SRV, MAC. Nothing
 * here is read at run time beyond constructing these objects, so all later lookups go through the
 * returned provider.
 */
package com.avast.bc.policy.tasks.core.config;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.task.TaskCommand;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTask;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTaskPlatform;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasks;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.FeatureSerializerAvastBusiness;
import com.avast.bc.policy.tasks.core.impl.feature.serializer.FeatureSerializerOperatingSystem;

import java.util.Arrays;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TaskConfig {

	/**
	 * Exposes the provider as a bean so that other components can have it injected. It is built
	 * eagerly from literal values, with no external input, so any change to the table takes effect
	 * only after the context is rebuilt. The order of entries in the list is the order in which
	 * they are handed to the provider.
	 */
	@Bean
	public FeatureTasksProvider featureTasksProvider() {
		// One instance is shared by sixteen features: the fifteen task-less ALC_SHL and ALC_CMP
		// entries plus ALC_CMP_CORE. Any state this serializer keeps is therefore common to all of
		// them.
		FeatureSerializerAvastBusiness serializerAvastBusiness = new FeatureSerializerAvastBusiness();
		// Used by exactly one entry, ALC_BCC_OPERATING_SYSTEM, so its tasks are serialized
		// separately from the business features.
		FeatureSerializerOperatingSystem serializerOperatingSystem = new FeatureSerializerOperatingSystem();
		// Arrays.asList yields a fixed-size list, and the provider receives seventeen
		// FeatureTasks. The first fifteen pass only a feature and a serializer, so they carry no
		// FeatureTask at all. ALC_CMP_CORE carries nine tasks, and the operating-system entry
		// carries eleven. Windows workstation and server share one data file per task, except
		// scan_boot, which has separate wks and srv files and a false flag for MAC. From
		// operating_system_execute onward, every task and platform flag is false, and the
		// platforms use the two-argument constructor with no file name. When adding a task, keep
		// the three-platform pattern so that every platform remains represented.
		return new FeatureTasksProvider(Arrays.asList(
				new FeatureTasks(BCLicenseFeature.ALC_SHL_FIL, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_SHL_MAI, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_SHL_WEB, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_RESCUEDISK, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_WEBREP, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_SHL_EXCH, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_SHL_SHP, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_SHL_SPM, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_BPC, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_FW, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_SECURELINE, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_SFZONE, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_SHREDDER, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_SNX, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_SWHEALTH, serializerAvastBusiness),
				new FeatureTasks(BCLicenseFeature.ALC_CMP_CORE, serializerAvastBusiness,
				new FeatureTask(true, TaskCommand.avast_business_scan_quick,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_scan_quick_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_scan_quick_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_avast_business_scan_quick_mac.data")),
				new FeatureTask(true, TaskCommand.avast_business_scan_full,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_scan_full_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_scan_full_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_avast_business_scan_full_mac.data")),
				new FeatureTask(true, TaskCommand.avast_business_scan_media,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_scan_media_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_scan_media_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_avast_business_scan_media_mac.data")),
				new FeatureTask(true, TaskCommand.avast_business_scan_custom,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_scan_custom_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_scan_custom_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_avast_business_scan_custom_mac.data")),
				new FeatureTask(true, TaskCommand.avast_business_scan_boot,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_scan_boot_win_wks.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_scan_boot_win_srv.data"),
						new FeatureTaskPlatform(false, StationPlatform.MAC, "task_defaults_avast_business_scan_boot_mac.data")),
				new FeatureTask(true, TaskCommand.avast_business_update_vps,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_update_vps_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_update_vps_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_avast_business_update_vps_mac.data")),
				new FeatureTask(true, TaskCommand.avast_business_update_prg,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_update_prg_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_update_prg_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_avast_business_update_prg_mac.data")),
				new FeatureTask(true, TaskCommand.avast_business_chest,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_chest_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_chest_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_avast_business_chest_mac.data")),
				new FeatureTask(true, TaskCommand.avast_business_show_user_msg,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_avast_business_show_user_msg_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_avast_business_show_user_msg_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_avast_business_show_user_msg_mac.data"))),
				new FeatureTasks(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM, serializerOperatingSystem,
				new FeatureTask(true, TaskCommand.operating_system_shutdown,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_os_shutdown_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_os_shutdown_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_os_shutdown_mac.data")),
				new FeatureTask(true, TaskCommand.operating_system_reboot,
						new FeatureTaskPlatform(true, StationPlatform.WIN_WKS, "task_defaults_os_reboot_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.WIN_SRV, "task_defaults_os_reboot_win.data"),
						new FeatureTaskPlatform(true, StationPlatform.MAC, "task_defaults_os_reboot_mac.data")),
				new FeatureTask(false, TaskCommand.operating_system_execute,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)),
				new FeatureTask(false, TaskCommand.operating_system_terminate,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)),
				new FeatureTask(false, TaskCommand.operating_system_download_and_execute,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)),
				new FeatureTask(false, TaskCommand.operating_system_copy,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)),
				new FeatureTask(false, TaskCommand.operating_system_delete,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)),
				new FeatureTask(false, TaskCommand.operating_system_rename,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)),
				new FeatureTask(false, TaskCommand.operating_system_mkdir,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)),
				new FeatureTask(false, TaskCommand.operating_system_service,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)),
				new FeatureTask(false, TaskCommand.operating_system_download,
						new FeatureTaskPlatform(false, StationPlatform.WIN_WKS),
						new FeatureTaskPlatform(false, StationPlatform.WIN_SRV),
						new FeatureTaskPlatform(false, StationPlatform.MAC)))
		));
	}

}
