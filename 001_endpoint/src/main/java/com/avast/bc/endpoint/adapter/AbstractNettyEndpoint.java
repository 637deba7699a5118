/*
 * Adapts a Netty request handler to the endpoint pipeline. handleRequest_ times each call with a
 * JMX method monitor and delegates to doWork. doWork copies the incoming bytes, maps them to typed
 * request data, runs the Execution and maps its result back to bytes. Exceptions other than Signal
 * become an error response built by the mapper, so they reach the caller as a normal reply. The
 * monitor is created in init, which must run before the first request.
 */
package com.avast.bc.endpoint.adapter;

import com.avast.bc.endpoint.execution.Execution;
import com.avast.bc.endpoint.mapping.impl.netty.NettyEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.cloud.AbstractRequestHandler;
import com.avast.cloud.RequestContext;
import com.avast.cloud.Signal;
import com.avast.metrics.object.ObjectNaming;
import com.avast.metrics.object.dropwizard.JmxObjectMetrics;
import com.avast.metrics.object.method.ExplicitMethodMetrics;
import com.avast.metrics.object.method.Token;
import com.google.protobuf.ByteString;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public abstract class AbstractNettyEndpoint<REQUEST, RESPONSE> extends AbstractRequestHandler<ChannelBuffer, ChannelBuffer> {

  private Execution<REQUEST, RESPONSE> execution;
  private NettyEndpointDataMapper<REQUEST, RESPONSE> endpointDataMapper;
  private ExplicitMethodMetrics explicitMethodMetrics;

  /**
   * Leaves execution and endpointDataMapper null, and doWork dereferences both.
   */
  public AbstractNettyEndpoint() {
    super(true, false);
  }

  public AbstractNettyEndpoint(Execution<REQUEST, RESPONSE> execution, NettyEndpointDataMapper<REQUEST, RESPONSE> endpointDataMapper) {
    super(true, false);
    this.execution = execution;
    this.endpointDataMapper = endpointDataMapper;
  }

  @PostConstruct
  public void init() {
    initializeMonitoring();
  }

  private void initializeMonitoring() {
    explicitMethodMetrics = new JmxObjectMetrics()
        .method()
        .namingObject(ObjectNaming.from(this.getClass()).withScope("handleRequest_"))
        .newMonitoring();
  }

  @Override
  protected ChannelBuffer handleRequest_(RequestContext requestContext, ChannelBuffer request) throws Exception {

    // Success is marked only when doWork returns. A Signal, or an exception that escapes doWork's
    // error mapping, is marked as an error and rethrown, and total and finish run in either case.
    Token start = explicitMethodMetrics.start();
    try {
      ChannelBuffer channelBuffer = doWork(requestContext, request);
      explicitMethodMetrics.markSuccess();
      return channelBuffer;
    } catch (Exception e) {
      explicitMethodMetrics.markError();
      throw e;
    } finally {
      explicitMethodMetrics.markTotal();
      explicitMethodMetrics.finish(start);
    }
  }

  private ChannelBuffer doWork(RequestContext requestContext, ChannelBuffer request) throws Exception {
    ByteString requestArray = ByteString.copyFrom(request.toByteBuffer());
    EnvironmentalData<REQUEST> environmentalData = null;
    try {
      environmentalData = endpointDataMapper.mapRequest(requestContext, requestArray);
      EnvironmentalData<RESPONSE> responseEnvironmentalData = execution.execute(environmentalData);
      ByteString mappedResponse = endpointDataMapper.mapResponse(requestContext, responseEnvironmentalData);
      return ChannelBuffers.copiedBuffer(mappedResponse.toByteArray());
    } catch (Signal s) {
      throw s;
    } catch (Exception e0) {
      // environmentalData is still null when mapRequest itself threw, so the mapper then receives
      // an empty Optional.
      Exception e = unpackInvocationTargetException(e0);
      ByteString errorResponse = endpointDataMapper.mapError(requestContext, Optional.ofNullable(environmentalData), e);
      return ChannelBuffers.copiedBuffer(errorResponse.toByteArray());
    }
  }

  /**
   * Replaces an InvocationTargetException with the Exception it wraps. If the wrapped Throwable is
   * not an Exception, for example an Error, the original is rethrown and escapes doWork's catch
   * block.
   */
  private Exception unpackInvocationTargetException(Exception e) throws Exception {
    Exception targetException = e;
    if (e instanceof InvocationTargetException) {
      Throwable throwable = ((InvocationTargetException) e).getTargetException();
      if (throwable instanceof Exception) {
        targetException = (Exception) throwable;
      } else {
        throw e;
      }
    }
    return targetException;
  }
}
