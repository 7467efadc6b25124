// Several helpers below work directly with internal classes of the Kotlin and kotlinx.coroutines runtimes.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("ListUtils")

package app.onboarding

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted as createUninterceptedCoroutine
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CompletedWithCancellation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.handleUncaughtCoroutineException as handleCoroutineExceptionImpl
import kotlinx.coroutines.internal.DispatchedContinuation

/**
 * Skips self-suppression, because Throwable.addSuppressed throws IllegalArgumentException when a
 * throwable is asked to suppress itself.
 */
public  fun addSuppressed(`$this$addSuppressed`: Throwable, exception: Throwable) {
    if (`$this$addSuppressed` !== exception) {
        `$this$addSuppressed`.addSuppressed(exception);
    }
}


/**
 * Accepts radixes 2 through 36 inclusive and returns the argument unchanged. Radix 1 throws
 * IllegalArgumentException with the message "radix 1 was not in valid range 2..36".
 */
public fun checkRadix(radix: Int): Int {
    if (2 > radix || 36 < radix) {
        throw IllegalArgumentException(("radix " + radix) + " was not in valid range " + IntRange(2, 36));
    } else {
        return radix;
    }
}

/**
 * Gives a size hint without iterating. Any Collection reports its real size, and every other
 * Iterable yields the caller's default.
 */
public fun <T> collectionSizeOrDefault(`$this$collectionSizeOrDefault`: Iterable<T>, default: Int): Int {
    return if (`$this$collectionSizeOrDefault` is Collection<*>) `$this$collectionSizeOrDefault`.size else default;
}

/**
 * Copies elements startIndex until endIndex into destination, starting at destinationOffset. With
 * startIndex 1 and endIndex 3, 3 - 1 = 2 elements move. Out-of-range indices make System.arraycopy
 * throw, and overlapping ranges in the same array are copied as if through a temporary buffer.
 */
public fun <T> copyInto(`$this$copyInto`: Array<T>, destination: Array<T>, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = `$this$copyInto`.size): Array<T> {
    System.arraycopy(`$this$copyInto`, startIndex, destination, destinationOffset, endIndex - startIndex);
    return destination;
}

/**
 * Wraps the throwable in the runtime's Result.Failure and returns it untyped, so it can sit where
 * a Result's boxed value goes. toState, throwOnFailure and toDebugString detect it with an
 * is-check.
 */
public fun createFailure(exception: Throwable): Any {
    return Result.Failure(exception)
}

 /**
  * Chars that are already equal match whatever ignoreCase says. Otherwise both the upper-case and
  * the lower-case mappings are compared, so characters whose case forms agree under only one of
  * the two mappings still count as equal.
  */
 fun equalsIgnoreCase(first: Char, second: Char, ignoreCase: Boolean): Boolean {
    if (first == second) {
        return true;
    } else if (!ignoreCase) {
        return false;
    } else if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
        return true;
    } else {
        return Character.toLowerCase(first) == Character.toLowerCase(second);
    }
}

public fun getClassSimpleName(`$this$classSimpleName`: Any): String {
    return `$this$classSimpleName`.javaClass.simpleName;
}

 /**
  * Uses System.identityHashCode rather than hashCode, so the text does not change when the class
  * overrides hashCode. The hex digits are unpadded.
  */
 fun getHexIdentityHash(`$this$hexIdentityHash`: Any): String {
    return Integer.toHexString(System.identityHashCode(`$this$hexIdentityHash`));
}

 fun isValidMode(mode: Int): Boolean {
    return if (mode == 1 || mode == 2) true else false;
}

/**
 * Java callers see this as ListUtils.listOf. The result is an immutable one-element list that also
 * accepts null.
 */
@JvmName("listOf")
public fun <T> listOfSingle(`$this$listOfSingle`: T): List<T> {
    val list = java.util.Collections.singletonList(`$this$listOfSingle`);
    return list;
}

/**
 * Returns an initial hash-table capacity for expectedSize entries at a 0.75 load factor. For
 * example, 10 gives (int)(10 / 0.75 + 1) = 14, and sizes below 3 just add one, so 2 gives 3. Sizes
 * at or above 1073741824 saturate to Int.MAX_VALUE, and negative sizes come back unchanged.
 */
fun hashCapacity(expectedSize: Int): Int {
    if (expectedSize >= 0) {
        return if (expectedSize < 3) {
            expectedSize + 1;
        } else if (expectedSize < 1073741824) {
            (expectedSize.toFloat() / 0.75f + 1.0f).toInt();
        } else {
            Int.MAX_VALUE;
        }
    } else {
        return expectedSize;
    }
}

/**
 * Makes a negative remainder non-negative for a positive divisor. For example, -7 % 3 is -1, so
 * the result is -1 + 3 = 2, while 7 % 3 stays 1. A zero divisor throws ArithmeticException.
 */
public fun floorMod(`$this$floorMod`: Int, other: Int): Int {
    val r = `$this$floorMod` % other
    return if (r >= 0)  r else r + other;
}

public fun regionMatchesImpl(`$this$regionMatchesImpl`: String, thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    return if (!ignoreCase) {
        `$this$regionMatchesImpl`.regionMatches(thisOffset, other, otherOffset, length);
    } else {
        `$this$regionMatchesImpl`.regionMatches(thisOffset, other, otherOffset, length, ignoreCase);
    }
}

 /**
  * The case-insensitive path compares the first prefix.length characters of the string with the
  * whole prefix. A prefix longer than the string therefore gives false.
  */
 fun startsWithIgnoreCase(`$this$startsWith`: String, prefix: String, ignoreCase: Boolean = false): Boolean {
    return if (!ignoreCase) `$this$startsWith`.startsWith(prefix) else regionMatchesImpl(`$this$startsWith`, 0, prefix, 0, prefix.length, ignoreCase)
}


/**
 * Returns null both when the property is unset and when a SecurityManager forbids reading it.
 */
public fun getSystemProperty(propertyName: String): String? {
    return try {
         System.getProperty(propertyName)
    } catch (e: SecurityException) {
        null
    }
}

/**
 * An absent property returns default without checking it against min..max. A present property must
 * parse as a Long and lie in min..max inclusive, or IllegalStateException is thrown. With min 1
 * and max 10, "5" gives 5, while "0" and "x" both throw.
 */
public fun parseSystemLong(name: String, default: Long, min: Long, max: Long): Long {
    val value = getSystemProperty(name) ?: return default
    val result = value.toLongOrNull() ?: throw IllegalStateException("System property '$name' has unrecognized value '$value'")
    if (result !in min..max) {
        throw IllegalStateException("System property '$name' should be in range $min..$max, but is '$result'")
    }
    return result
}

/**
 * The range check uses the Int bounds, so the final toInt never truncates a value that passed it.
 * The default min of 1 rejects zero and negatives.
 */
public fun getSystemInt(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int =
    parseSystemLong(name, default.toLong(), min.toLong(), max.toLong()).toInt()

public fun getSystemLong(name: String, default: Long, min: Long = 1L, max: Long = Long.MAX_VALUE): Long =
    parseSystemLong(name, default, min, max)



/**
 * A DispatchedContinuation prints through its own toString. Any other continuation prints as its
 * toString, then "@", then its identity hash. If that toString throws, the failure is captured and
 * the class name takes its place.
 */
public fun toDebugString(`$this$toDebugString`: Continuation<*>): String {
    if (`$this$toDebugString` is DispatchedContinuation<*>) {
        return `$this$toDebugString`.toString();
    } else {
        val result: Any = try {
            `$this$toDebugString`.toString() + "@" + getHexIdentityHash(`$this$toDebugString`)
        } catch (e: Throwable) {
            createFailure(e)
        }

        return (if (result is Result.Failure) {
            `$this$toDebugString`.javaClass.name + "@" + getHexIdentityHash(`$this$toDebugString`)
        } else {
            result
        }) as String;
    }
}


/**
 * Maps a completion result to a state value. A Result.Failure becomes CompletedExceptionally
 * holding its exception. A success value, including null, is wrapped in CompletedWithCancellation
 * when onCancellation is given and is returned as-is otherwise.
 */
public fun toState(`$this$toState`: Any?, onCancellation: Function1<Throwable, Unit>? = null): Any? {
    val exception = (`$this$toState` as? Result.Failure)?.exception
    return if (exception == null) {
        if (onCancellation != null) CompletedWithCancellation(`$this$toState`, onCancellation) else `$this$toState`
    } else {
        CompletedExceptionally(exception)
    }
}

/**
 * Needs a KClass that is a ClassBasedDeclarationContainer, otherwise the cast throws
 * ClassCastException. Non-primitive classes return their own Java class, while primitives map to
 * their wrapper; for example, a KClass whose Java class is int gives java.lang.Integer.
 */
public fun <T : Any>  javaObjectType(`$this$javaObjectType`: KClass<T>): Class<T> {
    val thisJClass = (`$this$javaObjectType` as ClassBasedDeclarationContainer).jClass
    if (!thisJClass.isPrimitive) {
        return thisJClass as Class<T>
    }
    // primitive classes are replaced by their wrapper classes
    val objectClass = when (thisJClass.name) {
        "double" -> java.lang.Double::class.java
        "int" -> java.lang.Integer::class.java
        "byte" -> java.lang.Byte::class.java
        "char" -> java.lang.Character::class.java
        "long" -> java.lang.Long::class.java
        "void" -> java.lang.Void::class.java
        "boolean" -> java.lang.Boolean::class.java
        "float" -> java.lang.Float::class.java
        "short" -> java.lang.Short::class.java
        else -> thisJClass
    }
    return objectClass as Class<T>
}

/**
 * With the defaults, the handler fires on final completion rather than when cancelling starts, and
 * it runs at once if the job is already complete. Disposing the returned handle removes the
 * handler.
 */
@OptIn(InternalCoroutinesApi::class)
public fun invokeOnCompletion(`$this$invokeOnCompletion`: Job, onCancelling: Boolean = false, invokeImmediately: Boolean = true, handler: (cause: Throwable?) -> Unit): DisposableHandle {
    return `$this$invokeOnCompletion`.invokeOnCompletion(onCancelling, invokeImmediately, handler);
}

/**
 * Elements of context replace those with the same key in originalContext. When context is exactly
 * EmptyCoroutineContext, originalContext itself is returned.
 */
public fun foldCopies(originalContext: CoroutineContext, context: CoroutineContext): CoroutineContext {
    // plus() folds the elements of context into originalContext
    return if (context !== EmptyCoroutineContext) originalContext.plus(context) else originalContext
}

/**
 * Intercepts the continuation with the interceptor of its context.
 */
public fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
    // Only a ContinuationImpl is routed through its context's interceptor. Any other continuation
    // is returned as it is.
    val continuationImpl = continuation as? ContinuationImpl ?: return continuation
    return continuationImpl.intercepted() as Continuation<T>
}

/**
 * Creates an unintercepted coroutine for a `suspend R.() -> T` function.
 */

public  fun <R, T> createCoroutineUnintercepted(block: suspend R.() -> T, receiver: R, completion: Continuation<T>): Continuation<Unit> {
    // Compiled suspend lambdas extend BaseContinuationImpl and supply create(receiver,
    // completion). That call builds a new coroutine instance bound to completion without starting
    // or intercepting it.
    return if (block is BaseContinuationImpl) {
        block.create(receiver, completion)
    } else {
        // the runtime wraps a plain suspend function, with or without a coroutine context
        block.createUninterceptedCoroutine(receiver, completion)
    }
}

/**
 * A CoroutineExceptionHandler in context gets the exception first, and the call ends there. If
 * that handler throws, a RuntimeException carrying the handler's exception as cause and the
 * original as suppressed goes to the global handling instead; when both are the same object, the
 * original goes unwrapped. With no handler in context, the exception goes straight to the global
 * handling.
 */
public fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    try {
        val handler = context.get(CoroutineExceptionHandler)
        if (handler != null) {
            handler.handleException(context, exception)
            return // Exception is successfully handled
        }
    } catch (handlerException: Throwable) {
        var reported = exception
        if (exception !== handlerException) {
            val wrapped = RuntimeException("Exception while trying to handle coroutine exception", handlerException);
            addSuppressed(wrapped, exception);
            reported = wrapped
        }
        handleCoroutineExceptionImpl(context, reported);
        return
    }
    handleCoroutineExceptionImpl(context, exception);
}


internal fun <T> resumeCancellableWith(`$this$resumeCancellableWith`: kotlinx.coroutines.CancellableContinuationImpl<in T>, result: Continuation<T>, cancelled: Boolean) {
    val state = `$this$resumeCancellableWith`.state
    val exception = `$this$resumeCancellableWith`.getExceptionalResult(state)
    if (exception != null) {
        createFailure(exception)
    } else if (state is kotlinx.coroutines.CompletedContinuation) {
        // cancelHandler and onCancellation are read-only in kotlinx.coroutines 1.7, so they are left as they are
    }

    if (cancelled) {
        throw NullPointerException("null cannot be cast to non-null type kotlinx.coroutines.internal.DispatchedContinuation<T>")
    }
    throw NullPointerException()
}

/**
 * Rethrows the exception held in a Result.Failure. Any other value, null included, returns
 * normally.
 */
public fun throwOnFailure(`$this$throwOnFailure`: Any?) {
    if (`$this$throwOnFailure` is Result.Failure) {
        throw `$this$throwOnFailure`.exception as Throwable;
    }
}
