/*
 * Wraps Gson's normal adapter for Kotlin classes that have a primary constructor, so that after a
 * read no non-nullable property silently stays null. When the factory creates the adapter for a
 * type, it builds one throwaway instance to record each field's initial value, if the type has
 * exactly one constructor whose parameters are all optional. After the delegate parses an object,
 * each non-nullable property that came back null is filled from those recorded values. If no value
 * was recorded, the property is either thrown as an error or logged. Writing goes straight to the
 * delegate.
 */
package kotlinx.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.brirevan.log.LogUtil
import java.util.HashMap
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.isAccessible

/**
 * Kotlin data class  + Gson 导致的生成的字节码中出现null判.
 * -->Intrinsics.checkParameterIsNotNull(parameter,"parameter")<--
 * 导致的Gson解析时，非空的属性最终还是解析程了null值产生的类型转换异常，此代码解决的就是此问题.
 *
 * 使用方式:
 * ```
 * val builder = GsonBuilder().apply {
 *     registerTypeAdapterFactory(KotlinJsonTypeAdapterFactory())
 * }
 * builder.create()
 * ```
 *
 * @property isDebug 此值为true时将抛JsonParseException异常，不建议在生产环境中配置
 */
class KotlinJsonTypeAdapterFactory(val isDebug: Boolean = false) : TypeAdapterFactory {
    /**
     * Annotation the Kotlin compiler puts on every Kotlin class; a Java class lacks it and is left
     * to Gson's other factories.
     */
    private val kotlinMetadata: Class<Metadata> = Metadata::class.java
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Skipping this factory gives the adapter Gson would otherwise pick, so reading through it
        // cannot recurse back here.
        val delegateAdapter = gson.getDelegateAdapter(this, type)
        val rawType = type.rawType

        if (rawType.isInterface) return null
        if (rawType.isEnum) return null

        val isRealData = rawType.isAnnotationPresent(kotlinMetadata)
        if (!isRealData) return null

        val kotlinClass = rawType.kotlin
        val primaryConstructor = kotlinClass.primaryConstructor ?: return null
        primaryConstructor.isAccessible = true

        val defaultValues = HashMap<String, Any>()

        // With zero such constructors, or more than one, singleOrNull yields null and no defaults
        // are collected, so every null property is reported.
        val constructor = kotlinClass.constructors.filter { x ->
            x.parameters.all { it.isOptional }
        }.singleOrNull()

        if (constructor != null) {
            val instance = kotlinClass.createInstance()
            rawType.declaredFields.forEach { javaField ->
                javaField.isAccessible = true
                // Only non-null initial values are kept, so a field initialised to null still
                // counts as having no default.
                val defaultValue = javaField.get(instance)
                if (defaultValue != null) defaultValues[javaField.name] = defaultValue
            }
        }

        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                delegateAdapter.write(out, value)
            }

            override fun read(input: JsonReader): T? {

                // A JSON null becomes a null result without running the property checks below.
                if (input.peek() == JsonToken.NULL) {
                    input.nextNull()
                    return null
                }

                val obj = delegateAdapter.read(input)

                if (obj != null) {
                    kotlinClass.memberProperties.forEach {
                        it.isAccessible = true
                        // Nullable properties are skipped, so only a declared non-null type
                        // reading null is repaired.
                        if (!it.returnType.isMarkedNullable && it.get(obj) == null) {

                            // Looks only at fields declared on this class, so a property backed by
                            // a superclass field finds none here and is reported below.
                            val javaField = rawType.declaredFields.firstOrNull { field -> field.name == it.name }

                            javaField?.isAccessible = true
                            when {
                                defaultValues[it.name] != null -> {
                                    javaField?.set(obj, defaultValues[it.name])
                                }
                                else -> {
                                    val errorMsg = "Value of non-nullable member [${it.name}] cannot be null"
                                    // Debug mode aborts the whole parse; otherwise the object is
                                    // returned with the null still in place.
                                    if (isDebug) {
                                        throw JsonParseException(errorMsg)
                                    } else {
                                        LogUtil.e("注意Gson解析异常!", "", JsonParseException(errorMsg))
                                    }
                                }
                            }
                        }
                    }
                }

                return obj
            }
        }
    }
}
