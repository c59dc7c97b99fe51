/*
 * Section header row in the selectable-friends list: it inflates the header layout and shows the
 * bound SelecteerInfo's key as the tag text.
 */
package com.solrino.www.uxinott.modules.contactors.holder.select.itemholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.modules.contactors.domain.select.SelecteerInfo;
import com.solrino.www.uxinott.modules.contactors.holder.ContactBaseItemHolder;

public class SFriendTypeHolder extends ContactBaseItemHolder<SelecteerInfo> {
  private TextView m_Tv_Contact_Tag;

  public SFriendTypeHolder(Context context) {
    super(context, LayoutInflater.from(context).inflate(R.layout.holder_select_friend_item_header, null));
    initWhenConstruct();
  }

  @Override
  public void initView() {
    m_Tv_Contact_Tag = (TextView) itemView.findViewById(R.id.tv_contactor_tag);
  }

  @Override
  public void refreshView() {
    // With no data bound the tag text keeps its earlier value.
    if (data != null) m_Tv_Contact_Tag.setText(data.getKey());
  }
}
