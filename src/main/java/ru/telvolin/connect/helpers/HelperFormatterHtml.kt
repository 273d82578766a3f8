/*
 * Turns HTML into styled, clickable text and puts it into a TextView. The string overloads parse
 * the markup with HtmlCompat and HtmlTagHandler, and the Spannable overloads fill in defaults; all
 * of them end in the full setHtmlText. That method rewrites the spans in place in a fixed order:
 * numbered items first, then the remaining bullets, then links. The two nested span classes draw
 * the bullet dot and the list number in the leading margin. HTMLOptions supplies the bullet size
 * and gap.
 */
package ru.telvolin.connect.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Parcel
import android.text.Layout
import android.text.ParcelableSpan
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan
import android.text.style.URLSpan
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.intent.UtilIntentCall
import ru.tormevex.utils.intent.UtilIntentUrl
import ru.tormevex.views.helpers.HtmlTagHandler
import ru.telvolin.connect.application.App
import ru.tormevex.views.helpers.HtmlTagHandler.OLWrapper
import ru.telvolin.connect.ui.customviews.CustomTextView

object HelperFormatterHtml {

	fun format(html: String): Spannable {
		return format(html, 0)
	}

	fun format(html: String, flags: Int): Spannable {
		// HtmlCompat.fromHtml returns a Spanned, so a result that is not already a Spannable is
		// copied into a SpannableString, which lets callers add and remove spans.
		val spanned = HtmlCompat.fromHtml(html, flags, null, HtmlTagHandler())
		return if (spanned is Spannable) spanned else SpannableString(spanned)
	}

	fun setHtmlText(
		context: Context, textView: TextView, @StringRes textId: Int
	) {
		setHtmlText(context, textView, context.getString(textId), true, null)
	}

	fun setHtmlText(
		context: Context, textView: TextView, @StringRes textId: Int,
		stripUnderLines: Boolean, listener: CustomTextView.IValueListener<String>?
	) {
		setHtmlText(context, textView, context.getString(textId), stripUnderLines, listener)
	}

	private fun setHtmlText(
		context: Context, textView: TextView, html: String,
		stripUnderLines: Boolean, listener: CustomTextView.IValueListener<String>?
	) {
		val spanned = HtmlCompat.fromHtml(html, 0, null, HtmlTagHandler())
		setHtmlText(context, textView, if (spanned is Spannable) spanned else SpannableString(spanned), stripUnderLines, listener, null)
	}

	fun setHtmlText(textView: TextView, spannable: Spannable?) {
		val context = App.getContext()
		setHtmlText(context, textView, spannable, true, null, null)
	}

	fun setHtmlText(
		textView: TextView, spannable: Spannable?,
		listener: CustomTextView.IValueListener<String>?
	) {
		val context = App.getContext()
		setHtmlText(context, textView, spannable, true, listener, null)
	}

	fun setHtmlText(
		textView: TextView, spannable: Spannable?,
		options: HTMLOptions?
	) {
		val context = App.getContext()
		setHtmlText(context, textView, spannable, true, null, options)
	}

	fun setHtmlText(
		context: Context, textView: TextView, spannable: Spannable?,
		stripUnderLines: Boolean, listener: CustomTextView.IValueListener<String>?,
		options: HTMLOptions?
	) {
		// A null spannable returns at once and leaves the TextView's current text and movement
		// method as they are.
		if (null == spannable) {
			return
		}
		// This must run before createBulletSpan. That step replaces every BulletSpan, and
		// CustomBulletSpan is not a BulletSpan, so afterwards no items would be left to number.
		createBulletNumericSpan(spannable)
		createBulletSpan(spannable, context, options)
		createUrlSpan(spannable, stripUnderLines, listener)
		textView.text = spannable
		// Without LinkMovementMethod, taps on the rewritten URL spans would not reach their
		// onClick.
		textView.movementMethod = LinkMovementMethod.getInstance()
	}

	/**
	 * Each BulletSpan is removed and a CustomBulletSpan is set on the same range with the same
	 * flags. With null options, the sizes come from the HTMLOptions defaults.
	 */
	private fun createBulletSpan(spannable: Spannable, context: Context, options: HTMLOptions?) {
		for (bulletSpan in spannable.getSpans(0, spannable.length, BulletSpan::class.java)) {
			val spanOptions = options ?: HTMLOptions()
			val gapWidth = spanOptions.getListGapWidth(context)
			val bulletRadius = spanOptions.getListBulletRadius(context)
			val start = spannable.getSpanStart(bulletSpan)
			val end = spannable.getSpanEnd(bulletSpan)
			val flags = spannable.getSpanFlags(bulletSpan)
			spannable.removeSpan(bulletSpan)
			val customBulletSpan = CustomBulletSpan(gapWidth, bulletRadius)
			spannable.setSpan(customBulletSpan, start, end, flags)
		}
	}

	private fun createBulletNumericSpan(spannable: Spannable) {
		// Each OLWrapper range gets its own count, so two ordered lists are both numbered 1, 2, 3.
		// Bullets outside any OLWrapper stay for createBulletSpan.
		for (listWrapper in spannable.getSpans(0, spannable.length, OLWrapper::class.java)) {
			// numbering starts from 1 for each ordered list
			var idx = 1
			val bulletSpans = spannable.getSpans(
				spannable.getSpanStart(listWrapper),
				spannable.getSpanEnd(listWrapper),
				BulletSpan::class.java
			)
			for (bulletSpan in bulletSpans) {
				val start = spannable.getSpanStart(bulletSpan)
				val end = spannable.getSpanEnd(bulletSpan)
				val numericBulletSpan = CustomNumericBulletSpan(idx)
				spannable.removeSpan(bulletSpan)
				// The replacement uses SPAN_EXCLUSIVE_EXCLUSIVE rather than the original span's
				// flags.
				spannable.setSpan(numericBulletSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
				idx++
			}
		}
	}

	private fun createUrlSpan(
		spannable: Spannable,
		stripUnderLines: Boolean,
		listener: CustomTextView.IValueListener<String>?
	) {
		for (urlSpan in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
			val start = spannable.getSpanStart(urlSpan)
			val end = spannable.getSpanEnd(urlSpan)
			val flags = spannable.getSpanFlags(urlSpan)
			spannable.removeSpan(urlSpan)
			// The replacement URLSpan keeps the original url. Its click handling tries these
			// branches in order: the caller's listener, then tel: links, then a widget whose
			// context is an Activity, then the default URLSpan action.
			spannable.setSpan(object : URLSpan(urlSpan.url) {
				override fun onClick(widget: View) {
					if (null != listener) {
						listener.value(urlSpan.url)
					} else if (urlSpan.url.startsWith("tel:")) {
						// Every occurrence of "tel:" is removed, so "tel:123" dials "123".
						UtilIntentCall.call(urlSpan.url.replace("tel:", ""))
					} else if (null != widget.context && (widget.context is Activity)) {
						if (null != urlClickListener) {
							val url = spannable.toString().substring(start, end)
							if (!TextUtils.isEmpty(url)) {
								urlClickListener.value(url)
							}
						}
						UtilIntentUrl.openUrl(widget.context, (widget.context as Activity).javaClass, urlSpan.url)
					} else {
						// If no app handles the link, the ActivityNotFoundException is caught and
						// the click does nothing.
						try {
							super.onClick(widget)
						} catch (ex: ActivityNotFoundException) {
						}
					}
				}

				override fun updateDrawState(ds: TextPaint) {
					super.updateDrawState(ds)
					// super sets the link colour and underline, and only the underline is turned
					// off afterwards, so the link colour is kept.
					if (stripUnderLines) {
						ds.isUnderlineText = false
					}
				}
			}, start, end, flags)
		}
	}

	private val urlClickListener: CustomTextView.IValueListener<String>? = null

	/**
	 * Both values are in dp and are converted to pixels for each call. A null field falls back to
	 * the default: 12 for the gap and 4 for the radius.
	 */
	class HTMLOptions {
		var listBulletRadius: Int? = null
		var listGapWidth: Int? = null

		companion object {
			private const val DEFAULT_LIST_GAP_WIDTH = 12
			private const val DEFAULT_LIST_BULLET_RADIUS = 4
		}

		fun getListGapWidth(context: Context): Int {
			return UtilDisplay.dpToPx(context, listGapWidth ?: DEFAULT_LIST_GAP_WIDTH)
		}

		fun getListBulletRadius(context: Context): Int {
			return UtilDisplay.dpToPx(context, listBulletRadius ?: DEFAULT_LIST_BULLET_RADIUS)
		}
	}

	class CustomBulletSpan(private val gapWidth: Int, private val radius: Int) : LeadingMarginSpan, ParcelableSpan {

		private val fontMetrics = Paint.FontMetricsInt()

		/**
		 * Reads the gap and then the radius, in the same order that writeToParcelInternal writes
		 * them.
		 */
		constructor(src: Parcel): this(src.readInt(), src.readInt())

		override fun writeToParcel(dest: Parcel, flags: Int) {
			writeToParcelInternal(dest, flags)
		}

		override fun writeToParcelInternal(dest: Parcel, flags: Int) {
			dest.writeInt(gapWidth)
			dest.writeInt(radius)
		}

		override fun describeContents() = 0

		/**
		 * Reports 111 from the companion, while getSpanTypeIdInternal reports 8.
		 */
		override fun getSpanTypeId(): Int {
			return spanTypeIdInternal
		}

		/**
		 * The framework's id of a bullet span (TextUtils.BULLET_SPAN).
		 */
		override fun getSpanTypeIdInternal(): Int = 8

		/**
		 * The margin is the dot's diameter plus the gap, for every line of the item. For example,
		 * a radius of 4 px and a gap of 12 px give 20 px.
		 */
		override fun getLeadingMargin(first: Boolean): Int {
			return 2 * radius + gapWidth
		}

		override fun drawLeadingMargin(
			c: Canvas, p: Paint, x: Int, dir: Int,
			top: Int, baseline: Int, bottom: Int,
			text: CharSequence, start: Int, end: Int,
			first: Boolean, l: Layout
		) {
			// The dot is drawn only on the line where this span starts, so wrapped lines of the
			// same item get the indent but no dot.
			if ((text as Spanned).getSpanStart(this) == start) {
				val style = p.style
				p.style = Paint.Style.FILL
				p.getFontMetricsInt(fontMetrics)
				val top = baseline + fontMetrics.ascent
				val bottom = baseline + fontMetrics.descent
				// The dot's centre sits one radius in from x, and dir makes this work for both
				// text directions. Vertically it sits midway between the paint's ascent and
				// descent around the baseline.
				val left = x + dir * radius.toFloat()
				val centerVertical = ((top + bottom) / 2f)
				if (c.isHardwareAccelerated) {
					// On a hardware canvas the circle is drawn as a Path, cached per radius in the
					// companion's SparseArray, which all instances share. The canvas is translated
					// to the centre and then restored.
					var path = bulletPaths.get(radius)
					if (path == null) {
						path = Path().apply {
							addCircle(0.0f, 0.0f, radius.toFloat(), Path.Direction.CW)
						}
						bulletPaths.put(radius, path)
					}
					c.save()
					c.translate(left, centerVertical)
					c.drawPath(path, p)
					c.restore()
				} else {
					c.drawCircle(left, centerVertical, radius.toFloat(), p)
				}
				// The original paint style is put back so the text drawn after the margin is not
				// filled differently.
				p.style = style
			}
		}

		companion object {
			const val spanTypeIdInternal = 111
			/**
			 * The cache key is the radius in pixels. A Path is built only the first time that
			 * radius is drawn on a hardware canvas.
			 */
			private val bulletPaths = SparseArray<Path>()
		}
	}

	class CustomNumericBulletSpan(private val number: Int) : LeadingMarginSpan, ParcelableSpan {
		private val MARGIN_SYMBOL = 50
		private val fontMetrics = Paint.FontMetricsInt()

		override fun writeToParcel(dest: Parcel, flags: Int) {
			writeToParcelInternal(dest, flags)
		}

		override fun writeToParcelInternal(dest: Parcel, flags: Int) {
			dest.writeInt(number)
		}

		override fun describeContents() = 0

		override fun getSpanTypeId(): Int {
			return spanTypeIdInternal
		}

		/**
		 * The framework's id of a bullet span (TextUtils.BULLET_SPAN).
		 */
		override fun getSpanTypeIdInternal(): Int = 8

		override fun getLeadingMargin(first: Boolean): Int {
			// The margin grows by 50 px per digit, so item 7 gets 50 and item 12 gets 100.
			return MARGIN_SYMBOL * number.toString().length
		}

		override fun drawLeadingMargin(
			c: Canvas, p: Paint, x: Int, dir: Int,
			top: Int, baseline: Int, bottom: Int,
			text: CharSequence, start: Int, end: Int,
			first: Boolean, l: Layout
		) {
			// As with the dot, the number is drawn only on the item's first line.
			if ((text as Spanned).getSpanStart(this) == start) {
				val style = p.style
				p.getFontMetricsInt(fontMetrics)
				// The item's number followed by ". " is drawn at the margin's x on the text
				// baseline, using the paint as it comes in.
				val text = String.format("%s. ", number)
				c.drawText(text, x.toFloat(), baseline.toFloat(), p)
				p.style = style
			}
		}

		companion object {
			const val spanTypeIdInternal = 112
		}
	}
}
