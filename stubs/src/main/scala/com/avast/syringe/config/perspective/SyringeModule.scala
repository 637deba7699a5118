// Small replacement written for this project: the dependency-injection module whose builders create and configure the program's Netty components.
package com.avast.syringe.config.perspective

import java.lang.reflect.{InvocationTargetException, Modifier}
import java.util.concurrent.CopyOnWriteArrayList

import com.avast.syringe.config.internal.InjectableProperty

import scala.collection.JavaConverters._
import scala.collection.mutable

/**
 * A module declares builders for the instances it configures. A builder creates its instance on the first build(),
 * injects each property (the values given to inject, else the value a resolver of the module answers for the
 * property's type), calls the instance's @PostConstruct methods, wraps it in its decorators and answers that same
 * instance to every later build().
 */
trait SyringeModule {

  private[this] val resolvers = new CopyOnWriteArrayList[InjectableProperty => PartialFunction[Any, Any]]()

  /**
   * Adds a resolver for properties that no builder injects. It is asked with an empty array of the property's type
   * (of the element type for a list, set or array property) and answers a value or a builder of it; resolvers added
   * later are asked first.
   */
  def addResolver(resolver: InjectableProperty => PartialFunction[Any, Any]): Unit = resolvers.add(0, resolver)

  /**
   * Marks the builder that a lazy val of the module shares.
   */
  def __sm__[B <: SyringeBuilder[_]](builder: B): B = builder

  /**
   * Starts what the module configures; the modules that configure servers add theirs.
   */
  def main(args: Array[String]): Unit = ()

  private[perspective] def resolve(property: InjectableProperty): Option[Any] = {
    val sample = java.lang.reflect.Array.newInstance(property.elementType, 0)
    resolvers.asScala.iterator.map(_.apply(property)).collectFirst {
      case pf if pf.isDefinedAt(sample) => pf(sample)
    }
  }

  class SyringeBuilder[T](instanceClass: Class[_]) extends Builder[T] {

    private sealed trait Injection
    private final case class Single(value: () => Any) extends Injection
    private final case class Entry(key: () => Any, value: () => Any) extends Injection

    private[this] val injections = mutable.LinkedHashMap[String, mutable.Buffer[Injection]]()
    private[this] val decorators = mutable.Buffer[() => SyringeBuilder[_]]()
    private[this] var instance: Option[T] = None

    /**
     * Checks that the class can be created by the builder.
     */
    def initialize(): this.type = {
      if (instanceClass.isInterface || Modifier.isAbstract(instanceClass.getModifiers)) {
        throw new IllegalStateException(s"$instanceClass cannot be instantiated")
      }
      instanceClass.getDeclaredConstructor()
      this
    }

    /**
     * The builder itself, so that a module may write newX() as well as newX.
     */
    def apply(): this.type = this

    /**
     * Sets the property, or adds the value to it when it is a list, set or array. The value is evaluated, and built
     * when it is a builder, when this builder builds.
     */
    def inject(propertyName: String, value: => Any): this.type = synchronized {
      injections.getOrElseUpdate(propertyName, mutable.Buffer()) += Single(() => value)
      this
    }

    /**
     * Puts the entry into the map property.
     */
    def inject(propertyName: String, key: => Any, value: => Any): this.type = synchronized {
      injections.getOrElseUpdate(propertyName, mutable.Buffer()) += Entry(() => key, () => value)
      this
    }

    /**
     * Wraps the built instance in what the decorator builds: the instance goes into the decorator's delegate
     * property. Decorators apply in the order they are added, so the last one is the outermost.
     */
    def decorateWith(decorator: => SyringeBuilder[_]): this.type = synchronized {
      decorators += (() => decorator)
      this
    }

    override def build(): T = synchronized {
      instance match {
        case Some(existing) => existing
        case None =>
          val created = create()
          instance = Some(created)
          created
      }
    }

    private def create(): T = {
      val obj = instanceClass.getDeclaredConstructor() match {
        case ctor =>
          ctor.setAccessible(true)
          try ctor.newInstance().asInstanceOf[AnyRef]
          catch { case e: InvocationTargetException => throw e.getCause }
      }
      val properties = InjectableProperty.of(instanceClass)
      for (name <- injections.keys if !properties.exists(_.name == name)) {
        throw new IllegalArgumentException(s"$instanceClass has no property $name")
      }
      for (property <- properties) {
        injections.get(property.name) match {
          case Some(values) => property.field.set(obj, convert(property, values.toList))
          case None =>
            resolve(property) match {
              case Some(resolved) => property.field.set(obj, convert(property, List(Single(() => resolved))))
              case None =>
                if (property.field.get(obj) == null) {
                  if (property.isMultiValued) property.field.set(obj, convert(property, Nil))
                  else if (!property.optional) {
                    throw new IllegalStateException(s"Property ${property.name} of $instanceClass is not set")
                  }
                }
            }
        }
      }
      postConstruct(obj, instanceClass)
      val configured = obj.asInstanceOf[T]
      created(configured)
      decorate(configured)
    }

    private def decorate(configured: T): T = {
      var current: Any = configured
      for (decorator <- decorators) {
        val builder = decorator()
        val delegate = InjectableProperty.of(builder.instanceClassOf).find(_.delegate).getOrElse(
          throw new IllegalArgumentException(s"${builder.instanceClassOf} has no delegate property"))
        val inner = current
        builder.inject(delegate.name, inner)
        current = builder.build()
      }
      current.asInstanceOf[T]
    }

    private[perspective] def instanceClassOf: Class[_] = instanceClass

    private def postConstruct(obj: AnyRef, cls: Class[_]): Unit = {
      if (cls != null && cls != classOf[Object]) {
        postConstruct(obj, cls.getSuperclass)
        for (m <- cls.getDeclaredMethods
             if m.isAnnotationPresent(classOf[javax.annotation.PostConstruct]) && m.getParameterCount == 0) {
          m.setAccessible(true)
          try m.invoke(obj)
          catch { case e: InvocationTargetException => throw e.getCause }
        }
      }
    }

    private def value(v: Any): Any = v match {
      case b: Builder[_] => b.build()
      case other => other
    }

    private def values(injection: Injection): Seq[Any] = injection match {
      case Single(v) => value(v()) match {
        case a: Array[_] => a.toSeq
        case c: java.util.Collection[_] => c.asScala.toSeq
        case other => Seq(other)
      }
      case Entry(_, _) => throw new IllegalArgumentException("A map entry can only be put into a map property")
    }

    private def convert(property: InjectableProperty, injected: List[Injection]): Any = {
      val t = property.propertyType
      if (property.isMap) {
        val map = newInstanceOf(t, classOf[java.util.LinkedHashMap[_, _]]).asInstanceOf[java.util.Map[Any, Any]]
        injected.foreach {
          case Entry(k, v) => map.put(value(k()), coerce(value(v()), property.elementType))
          case Single(v) => value(v()) match {
            case m: java.util.Map[_, _] => m.asScala.foreach { case (k, e) => map.put(k, coerce(e, property.elementType)) }
            case other => throw new IllegalArgumentException(s"Property ${property.name} takes map entries, not $other")
          }
        }
        map
      } else if (property.isCollection) {
        val collection =
          if (classOf[java.util.Set[_]].isAssignableFrom(t)) newInstanceOf(t, classOf[java.util.LinkedHashSet[_]])
          else newInstanceOf(t, classOf[java.util.ArrayList[_]])
        val c = collection.asInstanceOf[java.util.Collection[Any]]
        injected.flatMap(values).foreach(v => c.add(coerce(v, property.elementType)))
        c
      } else if (property.isArray) {
        val all = injected.flatMap(values)
        val array = java.lang.reflect.Array.newInstance(property.elementType, all.size)
        all.zipWithIndex.foreach { case (v, i) => java.lang.reflect.Array.set(array, i, coerce(v, property.elementType)) }
        array
      } else {
        val last = injected.last match {
          case Single(v) => value(v())
          case Entry(_, _) => throw new IllegalArgumentException(s"Property ${property.name} is not a map")
        }
        coerce(last, t)
      }
    }

    private def newInstanceOf(declared: Class[_], default: Class[_]): AnyRef =
      if (declared.isInterface || Modifier.isAbstract(declared.getModifiers)) default.getDeclaredConstructor().newInstance().asInstanceOf[AnyRef]
      else declared.getDeclaredConstructor().newInstance().asInstanceOf[AnyRef]

    /**
     * Numbers are widened or narrowed to the property's number type, and text is parsed for number, boolean and enum
     * properties.
     */
    private def coerce(v: Any, target: Class[_]): Any = (v, boxed(target)) match {
      case (null, _) => null
      case (n: java.lang.Number, c) if c == classOf[java.lang.Long] => n.longValue()
      case (n: java.lang.Number, c) if c == classOf[java.lang.Integer] => n.intValue()
      case (n: java.lang.Number, c) if c == classOf[java.lang.Short] => n.shortValue()
      case (n: java.lang.Number, c) if c == classOf[java.lang.Byte] => n.byteValue()
      case (n: java.lang.Number, c) if c == classOf[java.lang.Double] => n.doubleValue()
      case (n: java.lang.Number, c) if c == classOf[java.lang.Float] => n.floatValue()
      case (s: String, c) if c == classOf[java.lang.Long] => java.lang.Long.valueOf(s.trim)
      case (s: String, c) if c == classOf[java.lang.Integer] => java.lang.Integer.valueOf(s.trim)
      case (s: String, c) if c == classOf[java.lang.Boolean] => java.lang.Boolean.valueOf(s.trim)
      case (s: String, c) if c.isEnum =>
        c.getEnumConstants.find(_.asInstanceOf[Enum[_]].name == s.trim)
          .getOrElse(throw new IllegalArgumentException(s"$c has no constant $s"))
      case (other, _) => other
    }

    private def boxed(c: Class[_]): Class[_] = c match {
      case java.lang.Long.TYPE => classOf[java.lang.Long]
      case java.lang.Integer.TYPE => classOf[java.lang.Integer]
      case java.lang.Short.TYPE => classOf[java.lang.Short]
      case java.lang.Byte.TYPE => classOf[java.lang.Byte]
      case java.lang.Double.TYPE => classOf[java.lang.Double]
      case java.lang.Float.TYPE => classOf[java.lang.Float]
      case java.lang.Boolean.TYPE => classOf[java.lang.Boolean]
      case other => other
    }
  }
}
