package com.avast.bc.web.monitoring.aop;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Which method was called: its package, class and name. Overloads of one method share an
 * Invocation, and so their metrics.
 */
public final class Invocation {
	private final String packageName;
	private final String className;
	private final String methodName;

	public Invocation(String packageName, String className, String methodName) {
		this.packageName = packageName;
		this.className = className;
		this.methodName = methodName;
	}

	/**
	 * Taken from the signature's declaring type, so a call through a proxy counts for the class
	 * that declares the method.
	 */
	public static Invocation fromJoinPoint(ProceedingJoinPoint joinPoint) {
		Class<?> declaringType = joinPoint.getSignature().getDeclaringType();
		Package declaringPackage = declaringType.getPackage();
		return new Invocation(
			declaringPackage == null ? "" : declaringPackage.getName(),
			declaringType.getSimpleName(),
			joinPoint.getSignature().getName());
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Invocation that = (Invocation) o;
		return Objects.equal(packageName, that.packageName)
			&& Objects.equal(className, that.className)
			&& Objects.equal(methodName, that.methodName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(packageName, className, methodName);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("packageName", packageName)
			.add("className", className)
			.add("methodName", methodName)
			.toString();
	}
}
