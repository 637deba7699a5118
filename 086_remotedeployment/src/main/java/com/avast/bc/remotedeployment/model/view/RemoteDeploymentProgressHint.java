/*
 * Names each combination of deployment step and deployment state in which progress can be
 * reported, grouped by step. The from method maps a step and state pair back to its constant.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentStep;

import java.util.stream.Stream;

public enum RemoteDeploymentProgressHint {
	/* BROWSE */
	BROWSE_CHECK_AD_ACCESSIBILITY_WAITING_FOR_AGENT(RemoteDeploymentStep.BROWSE,
		RemoteDeploymentState.CHECK_AD_ACCESSIBILITY),
	BROWSE_CHECK_AD_ACCESSIBILITY_CHECKING(RemoteDeploymentStep.BROWSE,
		RemoteDeploymentState.CHECKING_AD_ACCESSIBILITY),
	BROWSE_LOAD_AD_NODES_WAITING_FOR_AGENT(RemoteDeploymentStep.BROWSE, RemoteDeploymentState.LOAD_AD_NODES),
	BROWSE_LOAD_AD_NODES_LOADING(RemoteDeploymentStep.BROWSE, RemoteDeploymentState.LOADING_AD_NODES),

	/* SELECT */
	SELECT_CHECK_STATIONS_STATE_WAITING_FOR_AGENT(RemoteDeploymentStep.SELECT,
		RemoteDeploymentState.CHECK_STATIONS_STATE),
	SELECT_CHECK_STATIONS_STATE_CHECKING(RemoteDeploymentStep.SELECT, RemoteDeploymentState.STATIONS_STATE_CHECKING),
	SELECT_CHECK_STATIONS_STATE_CHECKED(RemoteDeploymentStep.SELECT, RemoteDeploymentState.STATIONS_STATE_CHECKED),

	/* PACKAGE */
	DEPLOY_GROUPS_CLONING(RemoteDeploymentStep.PACKAGE, RemoteDeploymentState.GROUP_CLONING),
	DEPLOY_GENERATING_INSTALL_PACKAGE(RemoteDeploymentStep.PACKAGE, RemoteDeploymentState.INSTALL_PACKAGE_GENERATING),
	DEPLOY_DEVICES_WAITING_FOR_AGENT(RemoteDeploymentStep.PACKAGE, RemoteDeploymentState.DEPLOY_STATIONS),

	/* DEPLOY */
	DEPLOY_DEVICES_DEPLOYING(RemoteDeploymentStep.DEPLOY, RemoteDeploymentState.STATIONS_DEPLOYING),
	DEPLOY_DEVICES_DEPLOYED(RemoteDeploymentStep.DEPLOY, RemoteDeploymentState.STATIONS_DEPLOYED),
	;

	/**
	 * Each constant fixes its pair, and no two constants share the same pair, so a lookup finds at
	 * most one match.
	 */
	private final RemoteDeploymentStep step;
	private final RemoteDeploymentState state;

	RemoteDeploymentProgressHint(RemoteDeploymentStep step, RemoteDeploymentState state) {
		this.step = step;
		this.state = state;
	}

	/**
	 * Scans the constants in declaration order and returns the one whose step and state are both
	 * identical. For example, (SELECT, STATIONS_STATE_CHECKING) gives
	 * SELECT_CHECK_STATIONS_STATE_CHECKING, while a pair that no constant holds, such as (BROWSE,
	 * STATIONS_DEPLOYING), or a null argument gives null instead of throwing.
	 */
	public static RemoteDeploymentProgressHint from(RemoteDeploymentStep step, RemoteDeploymentState state) {
		return Stream.of(RemoteDeploymentProgressHint.values())
			.filter(v -> v.step == step && v.state == state)
			.findFirst()
			.orElse(null);
	}
}
