// Small replacement written for this project: the syringe module of the web filters and static content that the web transports share.
package com.avast.web

import com.avast.syringe.config.perspective.{Builder, SyringeModule}

trait WebCommonModule extends SyringeModule {

  object CookieFilterFactoryBuilder {
    type instanceType = com.avast.web.filter.CookieFilterFactory
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class CookieFilterFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[CookieFilterFactoryBuilder.instanceType](instanceClass) {
    def this() = this(CookieFilterFactoryBuilder.instanceClass)
  }

  /**
   * Decodes the request's cookies into its attributes.
   */
  def newCookieFilterFactory: CookieFilterFactoryBuilder = new CookieFilterFactoryBuilder().initialize()

  object ClientParamsFilterFactoryBuilder {
    type instanceType = com.avast.web.filter.ClientParamsFilterFactory
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class ClientParamsFilterFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[ClientParamsFilterFactoryBuilder.instanceType](instanceClass) {
    def this() = this(ClientParamsFilterFactoryBuilder.instanceClass)

    def addToCookieConfigurations(value: => Builder[_]): this.type = inject("cookieConfigurations", value)
  }

  /**
   * Keeps the query parameters of a request in the configured params cookies.
   */
  def newClientParamsFilterFactory: ClientParamsFilterFactoryBuilder = new ClientParamsFilterFactoryBuilder().initialize()

  object StaticContentServiceBuilder {
    type instanceType = com.avast.web.StaticContentService
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class StaticContentServiceBuilder(instanceClass: Class[_])
      extends SyringeBuilder[StaticContentServiceBuilder.instanceType](instanceClass) {
    def this() = this(StaticContentServiceBuilder.instanceClass)

    def staticContentLoadModule(value: => Builder[_]): this.type = inject("staticContentLoadModule", value)
    def cacheContent(value: => Boolean): this.type = inject("cacheContent", value)
  }

  def newStaticContentService: StaticContentServiceBuilder = new StaticContentServiceBuilder().initialize()
  lazy val staticContentService: StaticContentServiceBuilder = __sm__(newStaticContentService)
}
