/*
 * One page of an image pager, showing a single image whose source string arrives through the
 * fragment arguments. getInstance stores the string under the "image" key, so it survives when the
 * system recreates the fragment. onViewCreated reads it back and passes it to loadImage.
 */
package com.welderix.teleperformance.views.main.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.extensions.loadImage
import kotlinx.android.synthetic.main.item_images_fragment.*

class FragmentPagerImages : Fragment() {

    companion object {
        fun getInstance(image : String) : FragmentPagerImages {
            val b = Bundle()
            b.putString("image", image)
            val f = FragmentPagerImages()
            f.arguments = b
            return f
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.item_images_fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments set, for example when the fragment was built without getInstance, no
        // image is loaded.
        arguments?.let {
            val image = it.getString("image")
            imgFragment.loadImage(image, false)
        }
    }
}
