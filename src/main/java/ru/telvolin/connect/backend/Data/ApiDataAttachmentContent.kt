/*
 * Describes one stored file of an attachment. ApiDataAttachment's checks read only url and
 * content_type.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataAttachmentContent(

      var disposition: String?,

      var size: Long?,

      var name: String?,

      var content_type: String?,

      var url: String?,

      var valid: Long?,

      var is_media_message: Boolean?,

      var playing_length: Long?

) : ApiSystemMethodData
