/*
 * Handles a request that schedules a daily housekeeping job for every company found through the
 * sharded lookup. It replies with a plain UTF-8 text body. The body is "Result: OK" when every
 * shard succeeded. Otherwise it lists each failed shard context with its error reason.
 */
package com.avast.bc.web.endpoint.scheduler;

import com.avast.bc.scheduler.Scheduler;
import com.avast.bc.scheduler.model.HouseKeepingJobDescriptor;
import com.avast.bc.scheduler.model.JobTiming;
import com.avast.cloud.AbstractRequestHandler;
import com.avast.cloud.RequestContext;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class JobImportHandler extends AbstractRequestHandler<ChannelBuffer, ChannelBuffer> {

    private static final Logger LOGGER = LoggerFactory.getLogger(JobImportHandler.class);

    private final Scheduler scheduler;
    private final ShardedItemLookup shardedItemLookup;

    @Inject
    public JobImportHandler(Scheduler scheduler,
                            ShardedItemLookup shardedItemLookup) {
        super(true, false);
        this.scheduler = scheduler;
        this.shardedItemLookup = shardedItemLookup;
    }

    @Override
    protected ChannelBuffer handleRequest_(RequestContext requestContext, ChannelBuffer request)
            throws Exception {

        LOGGER.info("Importing Scheduled Jobs.");
        // The anonymous executor is called once per company whose shard was resolved, and it adds
        // a housekeeping job timed for some point every day. Shards that fail are returned as
        // error results instead of stopping the loop.
        List<ErrorResult> errorShardContexts = shardedItemLookup.forAllCompanies(new JobImportExecutor() {
            @Override
            public void execute(ByteString companyId) {
                scheduler.addJob(HouseKeepingJobDescriptor.houseKeepingJob()
                        .forCompany(companyId)
                        .occurring(JobTiming.sometimeEveryDay())
                        .build()
                );
            }
        });

        String result;

        // An empty error list means every shard context yielded a company and its job was added.
        if (errorShardContexts.isEmpty()) {
            result = "OK";
        } else {
            StringBuilder bldr = new StringBuilder();
            bldr.append("errors occurred for the following shardContexts:" + "\n\n");

            for (ErrorResult errorResult : errorShardContexts) {
                // For example, a failure produces a line such as "<uuid> - error reason: Zero or
                // more than one company under CompanyGroup: 0".
                bldr.append(errorResult.getUuid() + " - error reason: " + errorResult.getReason() + "\n");
            }
            result = bldr.toString();
        }

        // The text is encoded as UTF-8 bytes and wrapped in a Netty buffer as the whole response
        // body.
        return ChannelBuffers.wrappedBuffer(ByteString.copyFromUtf8("Result: " + result).toByteArray());
    }
}
