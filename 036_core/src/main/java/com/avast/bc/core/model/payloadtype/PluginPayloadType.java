/*
 * Holds integer codes that name plugin payload types. They are grouped by subject, each block
 * starting at a multiple of ten: client status, policy, tasks, cargo, operating-system info, two
 * antivirus client generations, licenses, master agent and remote deployment, plus a separate sync
 * finish code.
 */
package com.avast.bc.core.model.payloadtype;

/**
 * These static final int constants are copied into calling classes at compile time, so a changed
 * value takes effect only where those classes are recompiled. No two constants share a value; keep
 * it so, taking a free number in the subject's block, such as 124 for a new task payload.
 */
public class PluginPayloadType {
	// Client status
	public static final int Status = 100;
	public static final int SyncStatus = 101;
	public static final int Echo = 102;
	public static final int EchoRaw = 103;

	// Policy
	public static final int PolicyStatus = 110;
	public static final int Policy = 111;

	// Task
	public static final int TaskStatus = 120;
	public static final int Task = 121;
	public static final int UninstallClient = 122;
	public static final int DeployAgent = 123;

	// Cargo
	public static final int CargoStatus = 130;
	public static final int CargoCtl = 131;
	public static final int CargoLog = 132;
	public static final int CargoResult = 133;

	// OS Info
	public static final int OperatingSystemStatus = 150;
	public static final int OperatingSystemStationInfoRequest = 151;
	public static final int OperatingSystemStationInfoResponse = 152;

	// Antivirus Client
	public static final int AvastStatusV1 = 160;
	public static final int AvastCtlV1 = 161;
	public static final int AvastInfectionsV1 = 162;
	public static final int AvastChestV1 = 163;
	public static final int AvastStatisticsV1 = 164;

	// License
	public static final int LicenseStatus = 170;
	public static final int LicenseUpdate = 171;

	// AntivirusV2 Client
	public static final int AvastStatusV2 = 180;
	public static final int AvastCtlV2 = 181;
	public static final int AvastInfectionsV2 = 182;
	public static final int AvastChestV2 = 183;
	public static final int AvastStatisticsV2 = 184;

	// MasterClient
	public static final int MasterAgentStatus = 200;
	public static final int MasterAgentUpdate = 201;
	public static final int MasterAgentMasterPubKeyResponse = 202;

	// RemoteDeployment
	public static final int RemoteDeployment_Status = 220;
	public static final int RemoteDeployment_AbortRequest = 221;
	public static final int RemoteDeployment_AbortResponse = 222;
	public static final int RemoteDeployment_CheckAdAccessRequest = 223;
	public static final int RemoteDeployment_CheckAdAccessResponse = 224;
	public static final int RemoteDeployment_LoadAdNodesRequest = 225;
	public static final int RemoteDeployment_LoadAdNodesResponse = 226;
	public static final int RemoteDeployment_CheckStationsStateRequest = 227;
	public static final int RemoteDeployment_CheckStationsStateResponse = 228;
	public static final int RemoteDeployment_DeployStationsRequest = 229;
	public static final int RemoteDeployment_DeployStationsResponse = 230;

	/**
	 * SyncFinish sits at 1000, well above the subject blocks, which all lie between 100 and 230.
	 */
	public static final int SyncFinish = 1000;
}
