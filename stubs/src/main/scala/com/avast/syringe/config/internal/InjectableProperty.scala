// Small replacement written for this project: describes a property that a syringe builder injects, for the resolvers.
package com.avast.syringe.config.internal

import java.lang.reflect.{Field, Modifier, ParameterizedType}

import com.avast.syringe.config.ConfigProperty

/**
 * A @ConfigProperty field of a configured class.
 *
 * @param elementType for a list, set, collection or array property the type of its elements, for a map the type of
 *                    its values, else the property's own type
 */
final case class InjectableProperty(field: Field, elementType: Class[_]) {

  def name: String = field.getName

  def propertyType: Class[_] = field.getType

  def optional: Boolean = field.getAnnotation(classOf[ConfigProperty]).optional()

  def delegate: Boolean = field.getAnnotation(classOf[ConfigProperty]).delegate()

  def isArray: Boolean = propertyType.isArray

  def isCollection: Boolean = classOf[java.util.Collection[_]].isAssignableFrom(propertyType)

  def isMap: Boolean = classOf[java.util.Map[_, _]].isAssignableFrom(propertyType)

  def isMultiValued: Boolean = isArray || isCollection || isMap
}

object InjectableProperty {

  /**
   * The @ConfigProperty fields of the class and its superclasses; a field of a subclass hides one of the same name
   * further up.
   */
  def of(cls: Class[_]): Seq[InjectableProperty] = {
    val seen = scala.collection.mutable.LinkedHashMap[String, InjectableProperty]()
    var c: Class[_] = cls
    while (c != null && c != classOf[Object]) {
      for (f <- c.getDeclaredFields
           if f.isAnnotationPresent(classOf[ConfigProperty]) && !Modifier.isStatic(f.getModifiers) && !seen.contains(f.getName)) {
        f.setAccessible(true)
        seen(f.getName) = InjectableProperty(f, elementTypeOf(f))
      }
      c = c.getSuperclass
    }
    seen.values.toList
  }

  private def elementTypeOf(f: Field): Class[_] = {
    val t = f.getType
    if (t.isArray) t.getComponentType
    else if (classOf[java.util.Collection[_]].isAssignableFrom(t)) typeArgument(f, 0)
    else if (classOf[java.util.Map[_, _]].isAssignableFrom(t)) typeArgument(f, 1)
    else t
  }

  private def typeArgument(f: Field, index: Int): Class[_] = f.getGenericType match {
    case p: ParameterizedType if p.getActualTypeArguments.length > index =>
      p.getActualTypeArguments()(index) match {
        case c: Class[_] => c
        case p2: ParameterizedType => p2.getRawType.asInstanceOf[Class[_]]
        case _ => classOf[Object]
      }
    case _ => classOf[Object]
  }
}
