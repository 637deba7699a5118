/*
 * Wires eight web request-handling components for the Syringe configuration module: the request
 * context handler and seven filter or filter-factory types. Each component gets the same three
 * parts. A companion object fixes the target type and its runtime Class. A builder class extends
 * SyringeBuilder and mixes in JMXRegistry for that type. A pair of module members then creates
 * builders: a def that makes and initializes a new builder on each call, and a lazy val that wraps
 * that def in __sm__. Each setter on a builder forwards a property name and a by-name value to
 * inject and returns the same builder, so calls can be chained.
 */
package com.avast.bc.web.syringe

trait BusinessConsoleServerWeb extends com.avast.syringe.config.perspective.SyringeModule {
  /**
   * Keeps the target type and its Class in one place, so the builder's type parameter and its
   * default constructor cannot drift apart.
   */
  object WebRequestContextHandlerBuilder {
    /**
     * The wildcard type arguments let one builder serve the handler whatever its two type
     * parameters are.
     */
    type instanceType = com.avast.bc.web.requestcontext.WebRequestContextHandler[_, _]
    val instanceClass =
      classOf[com.avast.bc.web.requestcontext.WebRequestContextHandler[_, _]]
  }

  /**
   * The primary constructor accepts any Class, with no bound tying it to instanceType. The
   * no-argument constructor supplies the companion's class.
   */
  class WebRequestContextHandlerBuilder(instanceClass: Class[_])
      extends SyringeBuilder[WebRequestContextHandlerBuilder.instanceType](instanceClass)
      with com.avast.syringe.config.perspective.JMXRegistry[WebRequestContextHandlerBuilder.instanceType] {

    /**
     * The module's factory def uses this constructor, so builders made through the module always
     * target WebRequestContextHandler.
     */
    def this() = this(WebRequestContextHandlerBuilder.instanceClass)

    /**
     * Generic escape hatch for properties without a typed setter. The name is a plain string and
     * is not checked against the target type here, and the by-name value is handed to inject
     * unevaluated.
     */
    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
    /**
     * Takes another builder instead of a finished instance, so wiring between components is
     * expressed builder to builder. The property string "internalHandler" is fixed here, so
     * callers cannot misspell it.
     */
    def internalHandler(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("internalHandler", value)
  }

  /**
   * A def, so each call yields a separate, freshly initialized builder. initialize() runs before
   * the builder is returned.
   */
  def newWebRequestContextHandler: WebRequestContextHandlerBuilder = new WebRequestContextHandlerBuilder().initialize()
  /**
   * A lazy val: the body runs once, on first access, and later reads return that same value. Use
   * newWebRequestContextHandler when a distinct builder is needed.
   */
  lazy val webRequestContextHandler: WebRequestContextHandlerBuilder = __sm__ {newWebRequestContextHandler}

  /**
   * Same pattern as above, for a non-generic target, so instanceType is the plain class.
   */
  object WebServiceErrorSimulatorFilterFactoryBuilder {
    type instanceType = com.avast.bc.web.filter.WebServiceErrorSimulatorFilterFactory
    val instanceClass =
      classOf[com.avast.bc.web.filter.WebServiceErrorSimulatorFilterFactory]
  }

  class WebServiceErrorSimulatorFilterFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[WebServiceErrorSimulatorFilterFactoryBuilder.instanceType](instanceClass)
      with com.avast.syringe.config.perspective.JMXRegistry[WebServiceErrorSimulatorFilterFactoryBuilder.instanceType] {

    def this() = this(WebServiceErrorSimulatorFilterFactoryBuilder.instanceClass)

    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
    /**
     * Seven of the eight builders in this module expose wrappedTransport. Only the request context
     * handler builder uses internalHandler instead.
     */
    def wrappedTransport(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("wrappedTransport", value)
    /**
     * Setters may be called in any order, since each one returns this.type for further chaining.
     */
    def errorSimulator(value: => com.avast.syringe.config.perspective.Builder[_]): this.type = inject("errorSimulator", value)
  }

  def newWebServiceErrorSimulatorFilterFactory: WebServiceErrorSimulatorFilterFactoryBuilder =
    new WebServiceErrorSimulatorFilterFactoryBuilder().initialize()
  /**
   * The braces span several lines only for formatting, and the body is still the single call to
   * the factory def.
   */
  lazy val webServiceErrorSimulatorFilterFactory: WebServiceErrorSimulatorFilterFactoryBuilder = __sm__ {
    newWebServiceErrorSimulatorFilterFactory
  }

  object PostSignupActionFilterBuilder {
    type instanceType = com.avast.bc.web.filter.PostSignupActionFilter
    val instanceClass = classOf[com.avast.bc.web.filter.PostSignupActionFilter]
  }

  /**
   * The builder has the most typed setters in this module: transport, executor, post-signup
   * service and user service.
   */
  class PostSignupActionFilterBuilder(instanceClass: Class[_])
      extends SyringeBuilder[PostSignupActionFilterBuilder.instanceType](instanceClass)
      with com.avast.syringe.config.perspective.JMXRegistry[PostSignupActionFilterBuilder.instanceType] {

    def this() = this(PostSignupActionFilterBuilder.instanceClass)

    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
    def wrappedTransport(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("wrappedTransport", value)
    /**
     * Like the other typed setters, it passes the argument by name, so it is not evaluated at the
     * call site.
     */
    def executionContextExecutor(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("executionContextExecutor", value)
    def postSignupService(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("postSignupService", value)
    def userService(value: => com.avast.syringe.config.perspective.Builder[_]): this.type = inject("userService", value)
  }

  def newPostSignupActionFilter: PostSignupActionFilterBuilder = new PostSignupActionFilterBuilder().initialize()
  /**
   * Shared, lazily created builder for the post-signup filter, wrapped in __sm__ like every other
   * lazy val here.
   */
  lazy val postSignupActionFilter: PostSignupActionFilterBuilder = __sm__ {newPostSignupActionFilter}

  object GetParameterFilterFactoryBuilder {
    type instanceType = com.avast.bc.web.filter.GetParameterFilterFactory
    val instanceClass = classOf[com.avast.bc.web.filter.GetParameterFilterFactory]
  }

  class GetParameterFilterFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[GetParameterFilterFactoryBuilder.instanceType](instanceClass)
      with com.avast.syringe.config.perspective.JMXRegistry[GetParameterFilterFactoryBuilder.instanceType] {

    def this() = this(GetParameterFilterFactoryBuilder.instanceClass)

    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
    def wrappedTransport(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("wrappedTransport", value)
    /**
     * The property name matches the setter name, as it does for every typed setter except
     * addToAllowedUrlPatterns.
     */
    def parametersFilter(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("parametersFilter", value)
  }

  def newGetParameterFilterFactory: GetParameterFilterFactoryBuilder = new GetParameterFilterFactoryBuilder().initialize()
  lazy val getParameterFilterFactory: GetParameterFilterFactoryBuilder = __sm__ {newGetParameterFilterFactory}

  /**
   * Its target lives in the auth.filter package rather than web.filter, but the builder shape is
   * identical.
   */
  object UrlPreFilterFactoryBuilder {
    type instanceType = com.avast.bc.web.auth.filter.UrlPreFilterFactory
    val instanceClass =
      classOf[com.avast.bc.web.auth.filter.UrlPreFilterFactory]
  }

  class UrlPreFilterFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[UrlPreFilterFactoryBuilder.instanceType](instanceClass)
      with com.avast.syringe.config.perspective.JMXRegistry[UrlPreFilterFactoryBuilder.instanceType] {

    def this() = this(UrlPreFilterFactoryBuilder.instanceClass)

    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
    def wrappedTransport(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("wrappedTransport", value)
    /**
     * Unlike the other typed setters, it takes a String rather than a Builder, and its name
     * differs from the injected property "allowedUrlPatterns". Whether repeated calls add up or
     * replace each other is decided by inject, not here.
     */
    def addToAllowedUrlPatterns(value: => String): this.type = inject("allowedUrlPatterns", value)
  }

  def newUrlPreFilterFactory: UrlPreFilterFactoryBuilder = new UrlPreFilterFactoryBuilder().initialize()
  lazy val urlPreFilterFactory: UrlPreFilterFactoryBuilder = __sm__ {newUrlPreFilterFactory}

  object UserValidationFilterFactoryBuilder {
    /**
     * The last three components all come from the auth.authc.management.reactor package.
     */
    type instanceType = com.avast.bc.web.auth.authc.management.reactor.UserValidationFilterFactory
    val instanceClass =
      classOf[com.avast.bc.web.auth.authc.management.reactor.UserValidationFilterFactory]
  }

  class UserValidationFilterFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[UserValidationFilterFactoryBuilder.instanceType](instanceClass)
      with com.avast.syringe.config.perspective.JMXRegistry[UserValidationFilterFactoryBuilder.instanceType] {

    def this() = this(UserValidationFilterFactoryBuilder.instanceClass)

    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
    def wrappedTransport(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("wrappedTransport", value)
    /**
     * Supplies the identityBehaviour property as a builder, alongside the usual wrappedTransport.
     */
    def identityBehaviour(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("identityBehaviour", value)
  }

  def newUserValidationFilterFactory: UserValidationFilterFactoryBuilder = new UserValidationFilterFactoryBuilder().initialize()
  /**
   * Lazy, so the builder is created only if some configuration reads it.
   */
  lazy val userValidationFilterFactory: UserValidationFilterFactoryBuilder = __sm__ {newUserValidationFilterFactory}

  object SessionLifeCycleFilterFactoryBuilder {
    type instanceType = com.avast.bc.web.auth.authc.management.reactor.SessionLifeCycleFilterFactory
    val instanceClass =
      classOf[com.avast.bc.web.auth.authc.management.reactor.SessionLifeCycleFilterFactory]
  }

  class SessionLifeCycleFilterFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[SessionLifeCycleFilterFactoryBuilder.instanceType](instanceClass)
      with com.avast.syringe.config.perspective.JMXRegistry[SessionLifeCycleFilterFactoryBuilder.instanceType] {

    def this() = this(SessionLifeCycleFilterFactoryBuilder.instanceClass)

    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
    def wrappedTransport(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("wrappedTransport", value)
    /**
     * The property string "currentSessionLifeCycle" is fixed here, so it cannot be misspelled by
     * callers.
     */
    def currentSessionLifeCycle(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("currentSessionLifeCycle", value)
  }

  /**
   * Returns a new initialized builder on every call, independent of the cached
   * sessionLifeCycleFilterFactory.
   */
  def newSessionLifeCycleFilterFactory: SessionLifeCycleFilterFactoryBuilder =
    new SessionLifeCycleFilterFactoryBuilder().initialize()
  lazy val sessionLifeCycleFilterFactory: SessionLifeCycleFilterFactoryBuilder = __sm__ {
    newSessionLifeCycleFilterFactory
  }

  object ExceptionHandlerFilterFactoryBuilder {
    type instanceType = com.avast.bc.web.auth.authc.management.reactor.ExceptionHandlerFilterFactory
    val instanceClass =
      classOf[com.avast.bc.web.auth.authc.management.reactor.ExceptionHandlerFilterFactory]
  }

  class ExceptionHandlerFilterFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[ExceptionHandlerFilterFactoryBuilder.instanceType](instanceClass)
      with com.avast.syringe.config.perspective.JMXRegistry[ExceptionHandlerFilterFactoryBuilder.instanceType] {

    def this() = this(ExceptionHandlerFilterFactoryBuilder.instanceClass)

    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)
    def wrappedTransport(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("wrappedTransport", value)
    /**
     * Takes the exception handler as a builder, injected under the name "exceptionHandler".
     */
    def exceptionHandler(value: => com.avast.syringe.config.perspective.Builder[_]): this.type =
      inject("exceptionHandler", value)
  }

  def newExceptionHandlerFilterFactory: ExceptionHandlerFilterFactoryBuilder =
    new ExceptionHandlerFilterFactoryBuilder().initialize()
  /**
   * Last shared builder in the trait. Like the others, it is created on first access through
   * __sm__.
   */
  lazy val exceptionHandlerFilterFactory: ExceptionHandlerFilterFactoryBuilder = __sm__ {newExceptionHandlerFilterFactory}
}
