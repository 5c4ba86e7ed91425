/*
 * Shows categories in a RecyclerView, where each row has the category name and an image loaded
 * with Glide. The image is taken by row position from the category_images resource array. Tapping
 * a row opens FactsActivity with that category's id and name as extras. Rows fade in only when
 * their position is higher than any position animated before, and lastPosition tracks that across
 * binds.
 */
package science.facts.amazingfacts

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.util.ArrayList

import science.facts.amazingfacts.Model.Category

class CategoryAdapter(
    val items: ArrayList<Category>,
    val mContext: Context
) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.view_category, parent, false)
        // The listener is set once per holder but reads adapterPosition at click time, so a
        // recycled holder opens the category it shows now.
        return ViewHolder(v).listen { pos, type ->
            Log.d("OnClick", "pos is $pos")
            val i = Intent(mContext, FactsActivity::class.java)
            // FactsActivity receives the chosen category through the "categoryID" and
            // "categoryName" extras.
            i.putExtra("categoryID", items[pos].id)
            i.putExtra("categoryName", items[pos].name)
            mContext.startActivity(i)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The typed array is obtained on every bind and recycled once the image id is read.
        val catImage = mContext.resources.obtainTypedArray(R.array.category_images);
        val category = items[position]
        holder.tvCategory.text = category.name
        // The image is picked by list position, not by category id, so the array order must follow
        // the order of items; getResourceId falls back to -1 when the position has no entry.
        Glide.with(mContext).load(catImage.getResourceId(position, -1)).into(holder.ivCategory)
        catImage.recycle()

        setAnimation(holder.itemView, position)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCategory: TextView = itemView.findViewById(R.id.tvTitle)
        val ivCategory: ImageView = itemView.findViewById(R.id.ivCat)
    }

    /**
     * Returning the holder lets the click wiring chain onto the ViewHolder constructor in
     * onCreateViewHolder.
     */
    fun <T : RecyclerView.ViewHolder> T.listen(event: (position: Int, type: Int) -> Unit): T {
        itemView.setOnClickListener {
            event.invoke(
                adapterPosition,
                itemViewType
            )
        }
        return this
    }

    /**
     * Highest position animated so far; because it starts at 0, row 0 never fades in.
     */
    internal var lastPosition = 0

    private fun setAnimation(viewToAnimate: View, position: Int) {

        // Example: binding rows 0, 1 and 2 animates 1 and 2; scrolling back and rebinding row 1
        // skips the fade because 1 is not above 2.
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            animation.duration = 1000
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

}
