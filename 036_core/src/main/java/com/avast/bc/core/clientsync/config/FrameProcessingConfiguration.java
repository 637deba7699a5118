/*
 * Registers two frame-handling beans with Spring: a ResponseProcessorImpl built from the Keymaster
 * and the local output queue, and a SynchronousRequestProcessor built over the
 * ProcessFrameTaskFactory bean.
 */
package com.avast.bc.core.clientsync.config;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.pipeline.impl.pipeline.ProcessFrameTaskFactory;
import com.avast.bc.core.clientsync.pipeline.impl.pipeline.SynchronousRequestProcessor;
import com.avast.bc.core.clientsync.processor.ResponseProcessor;
import com.avast.bc.core.clientsync.processor.ResponseProcessorImpl;
import com.avast.bc.core.clientsync.queue.input.RequestProcessor;
import com.avast.bc.core.clientsync.queue.output.OutputMultiQueue;
import com.avast.bc.core.encryption.Keymaster;
import com.google.protobuf.ByteString;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FrameProcessingConfiguration {

    /**
     * The qualifier picks the OutputMultiQueue bean named localOutputQueue; if the context holds
     * several OutputMultiQueue beans, an unqualified parameter would be ambiguous and startup
     * would fail.
     */
    @Bean
    public ResponseProcessor responseProcessor(Keymaster keymaster,
        @Qualifier("localOutputQueue") OutputMultiQueue<ByteString, Frame> localOutputMultiQueue) {
        return new ResponseProcessorImpl(keymaster, localOutputMultiQueue);
    }

    /**
     * Beans that ask for a RequestProcessor get this SynchronousRequestProcessor, which keeps the
     * injected task factory.
     */
    @Bean
    public RequestProcessor requestProcessor(ProcessFrameTaskFactory taskFactory) {
        return new SynchronousRequestProcessor(taskFactory);
    }
}
