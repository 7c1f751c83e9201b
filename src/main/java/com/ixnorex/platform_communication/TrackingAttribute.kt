/*
 * Holds a key/value pair that travels as a two-element list. fromList and toList use the same
 * order, key then value, so a round trip gives an equal object. equals and hashCode both use both
 * fields.
 */
package com.ixnorex.platform_communication

class TrackingAttribute (
    private val key: TrackingAttributeKey,
    private val value: String
) {
    companion object {
        fun fromList(pigeonVar_list: List<Any?>): TrackingAttribute {
            // The key must already be decoded as the enum, not as its raw Int. A list shorter than
            // two elements throws.
            val key = pigeonVar_list[0] as TrackingAttributeKey
            val value = pigeonVar_list[1] as String
            return TrackingAttribute(key, value)
        }
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TrackingAttribute) {
            return false
        }
        if (key != other.key) {
            return false
        }
        if (value != other.value) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackingAttribute(key=$key, value=$value)"
    }

    fun toList(): List<Any?> {
        return listOf<Any?>(
            key,
            value,
        )
    }
}
