/*
 * Holds an attachment's file and thumbnail plus optional geo fields, and checks whether they can
 * be used. A part counts as present only if its url is not blank according to UtilText.
 */
package ru.telvolin.connect.backend.Data

import ru.tormevex.utils.text.UtilText
import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

data class ApiDataAttachment(

      var file: ApiDataAttachmentContent?,

      var thumbnail: ApiDataAttachmentContent?,

      var label: String? = null,

      var lat: Double? = null,

      var lng: Double? = null,

      var accuracy: Int? = null,

      var expire: String? = null,

      var timestamp: String? = null

) : ApiSystemMethodData {

      /**
       * True only when the file and its url are non-null and the url is not blank. This is the
       * same test as hasFile.
       */
      fun isValid(): Boolean {
            return file?.url != null && UtilText.isNotBlank(file?.url)
      }

      fun isInvalid(): Boolean {
            return file?.url == null || UtilText.isBlank(file?.url)
      }

      fun hasFile(): Boolean {
            return file?.url != null && UtilText.isNotBlank(file?.url)
      }

      fun hasThumbnail(): Boolean {
            return thumbnail?.url != null && UtilText.isNotBlank(thumbnail?.url ?: "")
      }

      /**
       * Needs a non-empty label and timestamp plus both coordinates. Accuracy and expire are not
       * checked.
       */
      fun isGeoValid(): Boolean {
            return !label.isNullOrEmpty() && lat != null && lng != null && !timestamp.isNullOrEmpty()
      }

      /**
       * Returns null whenever hasFile fails, even if content_type is set.
       */
      fun getFileMimeType(): String? {
            return if (hasFile()) file?.content_type else null
      }

}
