/*
 * Holds an event name, type and attribute list, sent as a three-element list in that order.
 * fromList and toList mirror each other. Equality compares the attribute lists element by element
 * with List.equals, which relies on TrackingAttribute.equals. Null attribute entries are allowed.
 */
package com.ixnorex.platform_communication

class TrackingEvent (
    private val name: String,
    private val type: TrackingEventType,
    private val attributes: List<TrackingAttribute?>
) {
    companion object {
        fun fromList(pigeonVar_list: List<Any?>): TrackingEvent {
            val name = pigeonVar_list[0] as String
            val type = pigeonVar_list[1] as TrackingEventType
            // This cast does not check element types, so a wrongly typed element only fails when
            // it is read later.
            val attributes = pigeonVar_list[2] as List<TrackingAttribute?>
            return TrackingEvent(name, type, attributes)
        }
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TrackingEvent) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (type != other.type) {
            return false
        }
        // Lists are equal only with the same length and with equal elements in the same order.
        if (attributes != other.attributes) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + attributes.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackingEvent(name=$name, type=$type, attributes=$attributes)"
    }

    fun toList(): List<Any?> {
        return listOf<Any?>(
            name,
            type,
            attributes,
        )
    }
}
