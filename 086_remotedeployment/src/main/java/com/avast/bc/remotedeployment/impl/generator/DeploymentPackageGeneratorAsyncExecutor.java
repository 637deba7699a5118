/*
 * Starts deployment package generation on a background thread and returns at once, while
 * serialization runs synchronously on the caller's thread. generateAsync reads the shard context
 * on the calling thread. Inside CompletableFuture.runAsync it then wraps the generator in a
 * transactional proxy built for that context and calls generate through the proxy. Any failure in
 * the task is logged and discarded, so callers never see it.
 */
package com.avast.bc.remotedeployment.impl.generator;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.mybatis.transaction.TransactionalProxy;

import java.util.concurrent.CompletableFuture;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Packages generator executor.
 */
@Named
public class DeploymentPackageGeneratorAsyncExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeploymentPackageGeneratorAsyncExecutor.class);

    private final TransactionalProxy transactionalProxy;
    private final DeploymentPackageGenerator deploymentPackageGenerator;

    @Inject
    public DeploymentPackageGeneratorAsyncExecutor(
            TransactionalProxy transactionalProxy,
            DeploymentPackageGenerator deploymentPackageGenerator) {
        this.transactionalProxy = transactionalProxy;
        this.deploymentPackageGenerator = deploymentPackageGenerator;
    }

    public void generateAsync(RemoteDeploymentConfig deploymentConfig,
                              RemoteDeploymentInstallerParameters installerParameters) {

        // Read on the calling thread before runAsync. The task itself runs on the common
        // ForkJoinPool, since no executor is given, and it receives the shard only through the
        // captured shardContext variable.
        ShardExecutionContext shardExecutionContext =
                ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        ShardContext<?> shardContext = shardExecutionContext.getShardContext();

        CompletableFuture.runAsync(
                () -> {
                    // The proxy is created inside the task, so the generate call goes through a
                    // proxy built for the captured shard.
                    DeploymentPackageGenerator proxiedGenerator = transactionalProxy.newProxy(
                            DeploymentPackageGenerator.class,
                            deploymentPackageGenerator,
                            shardContext);
                    proxiedGenerator.generate(deploymentConfig, installerParameters);
                }
        ).exceptionally((t) -> {
            // Returning null completes the future normally. Because the future is not handed back
            // to the caller, this log entry is the only record of a failure.
            LOGGER.error(String.format("An error occurred during generating package for deployment" +
                            " [%s] parameters [%s]", deploymentConfig.toString(), installerParameters.toString()),
                    t);

            return null;
        });
    }

    /**
     * Serializes installer parameters without product packages
     *
     * @param installerParameters    deployment package configuration
     * @return serialized DeploymentPackageInfo
     */
    public String serializeConfiguration(
            RemoteDeploymentInstallerParameters installerParameters) {
        // Calls the generator directly, without a proxy or a thread switch.
        return deploymentPackageGenerator.serialize(installerParameters);
    }
}
