/*
 * Behaves exactly like FileAndTextProcessor, built with the given emitter.
 */
package us.zoom.zmsg.message.send.processor

import us.zoom.proguard.MessageSendEmitter

class DefaultFileAndTextProcessor(emitter: MessageSendEmitter) : FileAndTextProcessor(emitter)
