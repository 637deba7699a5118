/*
 * Declares a configuration module with one builder for each of three header-handling classes: a
 * keep-alive URL-mapping transport, a keep-alive filter factory and a custom HTTP headers filter.
 * Each type has the same set of members: a factory method, a lazy shared instance, a companion
 * object and a builder class. The builder names its target class and sets properties through
 * chained calls to inject.
 */
package com.avast.bc.endpoint.syringe

import com.avast.syringe.config.perspective.{ Builder, JMXRegistry, SyringeModule }

//noinspection ConvertExpressionToSAM,ScalaUnusedSymbol,TypeAnnotation,ScalaUnnecessaryParentheses,ScalaUnwrap,UnitMethodIsParameterless

//@formatter:off
trait BusinessConsoleEndpointApi extends SyringeModule {

	/**
	 * Each call returns a new, initialized builder, so callers that need separate configurations
	 * use this method.
	 */
	def newKeepAliveUrlMappingTransport: KeepAliveUrlMappingTransportBuilder = new KeepAliveUrlMappingTransportBuilder().initialize()
	/**
	 * Created on first access and then reused for the life of this module instance, unlike the
	 * factory method above.
	 */
	lazy val keepAliveUrlMappingTransport: KeepAliveUrlMappingTransportBuilder = __sm__(newKeepAliveUrlMappingTransport)

	/**
	 * Keeps the target type and its Class in one place, so the builder's type parameter and its
	 * default constructor argument match.
	 */
	object KeepAliveUrlMappingTransportBuilder {
		type instanceType = com.avast.bc.endpoint.filter.headers.KeepAliveUrlMappingTransport
		val instanceClass: Class[instanceType] = classOf[instanceType]
	}

	/**
	 * The constructor accepts any class, so a different class than the default can be supplied.
	 */
	class KeepAliveUrlMappingTransportBuilder(instanceClass: Class[_])
		extends SyringeBuilder[KeepAliveUrlMappingTransportBuilder.instanceType](instanceClass)
		with JMXRegistry[KeepAliveUrlMappingTransportBuilder.instanceType]
	{
		def this() = this(KeepAliveUrlMappingTransportBuilder.instanceClass)

		/**
		 * Each setter returns this.type, so calls chain on the same builder, for example
		 * keepAlive(true).putToMappings("a", 1).
		 */
		def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
		def globalEncKeyHex(value: => String): this.type = inject("globalEncKeyHex", value)
		def superSecret(value: => String): this.type = inject("superSecret", value)
		def keepAlive(value: => Boolean): this.type = inject("keepAlive", value)
		def keepAliveSettings(value: => Builder[_]): this.type = inject("keepAliveSettings", value)
		/**
		 * Unlike the other setters, this passes both a key and a value to inject under the one
		 * property name "mappings".
		 */
		def putToMappings(key: => String, value: => Int): this.type = inject("mappings", key, value)
		def addToUrlMappings(value: => Builder[_]): this.type = inject("urlMappings", value)
	}

	def newKeepAliveFilterFactory: KeepAliveFilterFactoryBuilder = new KeepAliveFilterFactoryBuilder().initialize()
	/**
	 * Shared instance, created on first access like the transport above.
	 */
	lazy val keepAliveFilterFactory: KeepAliveFilterFactoryBuilder = __sm__(newKeepAliveFilterFactory)

	object KeepAliveFilterFactoryBuilder {
		type instanceType = com.avast.bc.endpoint.filter.headers.KeepAliveFilterFactory
		val instanceClass: Class[instanceType] = classOf[instanceType]
	}

	class KeepAliveFilterFactoryBuilder(instanceClass: Class[_])
		extends SyringeBuilder[KeepAliveFilterFactoryBuilder.instanceType](instanceClass)
		with JMXRegistry[KeepAliveFilterFactoryBuilder.instanceType]
	{
		def this() = this(KeepAliveFilterFactoryBuilder.instanceClass)

		def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
		/**
		 * Takes another builder rather than a built object.
		 */
		def wrappedTransport(value: => Builder[_]): this.type = inject("wrappedTransport", value)
		def addToHttpHeaders(value: => Builder[_]): this.type = inject("httpHeaders", value)
		def keepAliveSettings(value: => Builder[_]): this.type = inject("keepAliveSettings", value)
	}

	def newCustomHttpHeadersFilter: CustomHttpHeadersFilterBuilder = new CustomHttpHeadersFilterBuilder().initialize()
	/**
	 * Shared instance of the headers filter builder, created on first access.
	 */
	lazy val customHttpHeadersFilter: CustomHttpHeadersFilterBuilder = __sm__(newCustomHttpHeadersFilter)

	object CustomHttpHeadersFilterBuilder {
		type instanceType = com.avast.bc.endpoint.filter.headers.CustomHttpHeadersFilter
		val instanceClass: Class[instanceType] = classOf[instanceType]
	}

	class CustomHttpHeadersFilterBuilder(instanceClass: Class[_])
		extends SyringeBuilder[CustomHttpHeadersFilterBuilder.instanceType](instanceClass)
		with JMXRegistry[CustomHttpHeadersFilterBuilder.instanceType]
	{
		def this() = this(CustomHttpHeadersFilterBuilder.instanceClass)

		def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
		/**
		 * Has the same two property names as the filter factory builder, but no keepAliveSettings.
		 */
		def wrappedTransport(value: => Builder[_]): this.type = inject("wrappedTransport", value)
		def addToHttpHeaders(value: => Builder[_]): this.type = inject("httpHeaders", value)
	}
}

//@formatter:on
