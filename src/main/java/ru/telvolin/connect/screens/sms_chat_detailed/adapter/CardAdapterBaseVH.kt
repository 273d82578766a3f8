/*
 * Holds the card views shared by bot card layouts, looked up once when the holder is created.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import ru.telvolin.connect.R

open class CardAdapterBaseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Nullable, so layouts without main_container still bind, and width styling then does nothing.
     */
    var main_container: CardView? = itemView.findViewById(R.id.main_container)
    var imgCard: ImageView = itemView.findViewById(R.id.imgCard)
    var textHeader: TextView = itemView.findViewById(R.id.textHeader)
    var textPromo: TextView = itemView.findViewById(R.id.textPromo)
}
