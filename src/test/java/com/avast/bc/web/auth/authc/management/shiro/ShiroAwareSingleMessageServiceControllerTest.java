/*
 * Checks that the job returned by ShiroAwareSingleMessageServiceController.handleRequest carries
 * the Shiro subject of the calling thread to the thread that later runs it. The subject is bound
 * only around handleRequest and unbound before the job reaches a separate single-thread executor.
 * The service invoker therefore sees the subject only if the job was wrapped through
 * associateWith.
 */
package com.avast.bc.web.auth.authc.management.shiro;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.avast.bc.web.jsonrpc.ServiceInvoker;
import com.avast.cloud.RequestContext;
import com.avast.cloud.RequestJob;
import com.avast.cloud.RequestResponseSession;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.subject.support.SubjectCallable;
import org.apache.shiro.util.ThreadContext;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.jupiter.api.Test;

class ShiroAwareSingleMessageServiceControllerTest {

    @Test
    void anAsynchronousJobRunsWithTheSubjectOfTheRequestThread() throws Exception {
        Subject subject = mock(Subject.class);
        // The mocked Subject would return null from associateWith; this answer returns a real
        // SubjectCallable, which binds the subject around the call on any thread.
        when(subject.associateWith(any(Callable.class))).thenAnswer(call -> new SubjectCallable<>(subject, call.getArgument(0)));
        AtomicReference<Subject> subjectSeenByService = new AtomicReference<>();
        ServiceInvoker serviceInvoker = mock(ServiceInvoker.class);
        // Records the subject visible at invocation time on the worker thread and answers with an
        // empty body.
        when(serviceInvoker.invoke(any())).thenAnswer(call -> {
            subjectSeenByService.set(SecurityUtils.getSubject());
            return new byte[0];
        });
        RequestContext requestContext = new RequestContext("POST", "/service", new HashMap<>(), new HashMap<>(),
                new RequestResponseSession(null, true, Optional.absent()));

        RequestJob<? extends ChannelBuffer> job;
        ThreadContext.bind(subject);
        try {
            job = new ShiroAwareSingleMessageServiceController(serviceInvoker)
                    .handleRequest(requestContext, ChannelBuffers.wrappedBuffer(new byte[] {'{', '}'}));
        } finally {
            // Unbinding in finally leaves the test thread without a subject, so only the job's own
            // binding can supply one.
            ThreadContext.unbindSubject();
        }
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // The five-second timeout turns a hanging job into a failure instead of a blocked
            // test.
            worker.submit(job).get(5, TimeUnit.SECONDS);
        } finally {
            worker.shutdownNow();
        }

        assertThat(subjectSeenByService.get()).isSameAs(subject);
    }
}
