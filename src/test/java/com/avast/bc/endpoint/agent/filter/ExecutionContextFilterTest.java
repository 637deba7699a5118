/*
 * Checks that the execution-context filter adds the X-Device-Token header to the response before
 * the downstream chain commits it. The test uses Spring's mock request and response objects and a
 * lambda as the filter chain. It records the header values at the moment of commit, not after the
 * filter returns.
 */
package com.avast.bc.endpoint.agent.filter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;

import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ExecutionContextFilterTest {

    @Test
    void deviceTokenIsEchoedBeforeTheHandlerCommitsTheResponse() throws Exception {
        ExecutionContextFilter filter = new ExecutionContextFilter(new ExecutionContextExecutor(), mock(AgentRegistrationBlacklist.class));
        // The token is a shard-aware id in its string form, built from a 16-byte id and a 16-byte
        // shard context.
        String deviceToken = ShardAwareId.create(ByteString.copyFrom(new byte[16]),
                new ByteStringShardContext(ByteString.copyFrom(new byte[16]))).asString();
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/agent/device_groups");
        request.addHeader("X-Device-Token", deviceToken);
        MockHttpServletResponse response = new MockHttpServletResponse();
        List<String> headersAtCommit = new ArrayList<>();

        // The chain writes a body and flushes it, which commits the response. Headers are copied
        // at that point, so a header added only after the chain returns would not be in the list.
        filter.doFilter(request, response, (req, res) -> {
            res.getWriter().write("[]");
            res.flushBuffer();
            headersAtCommit.addAll(response.getHeaders("X-Device-Token"));
        });

        assertThat(response.isCommitted()).isTrue();
        // Exactly one value is expected, so the token is echoed once and not duplicated.
        assertThat(headersAtCommit).containsExactly(deviceToken);
    }
}
