/*
 * A bare holder; adapters find child views by id when binding.
 */
package com.welderix.teleperformance.views.adapters

import android.support.v7.widget.RecyclerView
import android.view.View

class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
