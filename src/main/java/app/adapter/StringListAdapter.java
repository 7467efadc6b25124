/*
 * List adapter that shows plain text rows, with at most one row marked as selected. The
 * constructor wraps each given string in a StringItem and appends it to the inherited item list in
 * order. bindView later looks up a row's item by position and styles the holder's text and mark
 * image according to selectedIndex. A selected row gets the regular font, the primary color and a
 * visible mark; every other row gets the light font, the text color and no mark.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.logging.AppUtils;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StringListAdapter extends HolderListAdapter<StringListAdapter.StringItem, StringListAdapter.StringItemHolder> {
    /**
     * Both typefaces are created once per adapter with style 0, the normal style, and all rows
     * share them.
     */
    public final Typeface lightTypeface = Typeface.create("sans-serif-light", 0);
    public final Typeface regularTypeface = Typeface.create("sans-serif", 0);
    /**
     * -1 matches no row position, so nothing is marked until a valid index is set.
     */
    public Integer selectedIndex = -1;

    public static final class StringItem extends SelectableItem {
        public CharSequence text;

        public StringItem(CharSequence text) {
            super(false);
            Intrinsics.checkNotNullParameter(text, "mText");
            this.text = text;
        }
    }

    public static final class StringItemHolder implements ItemHolder {
        public ImageView markedView;
        public TextView textView;
        public View view;

        @Override // app.adapter.ItemHolder
        public void bindView(View view, int position) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(view, "<set-?>");
            // The row view must be stored first, because the lookups below go through getView(),
            // which throws while this field is unset.
            this.view = view;
            View textChild = getView().findViewById(R.id.textview_string);
            Intrinsics.checkNotNullExpressionValue(textChild, "this.view.findViewById(R.id.textview_string)");
            this.textView = (TextView) textChild;
            View markedChild = getView().findViewById(R.id.imageview_marked);
            Intrinsics.checkNotNullExpressionValue(markedChild, "this.view.findViewById(R.id.imageview_marked)");
            this.markedView = (ImageView) markedChild;
        }

        @Override // app.adapter.ItemHolder
        public View getView() {
            // Unset until bindView runs; reading it earlier throws an uninitialized-property error
            // rather than returning null.
            View view = this.view;
            if (view != null) {
                return view;
            }
            Intrinsics.throwUninitializedPropertyAccessException("view");
            throw null;
        }

        public final TextView getTextView() {
            TextView textView = this.textView;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mTextView");
            throw null;
        }
    }

    public StringListAdapter(Context context, List<? extends CharSequence> list) {
        // The holder class name and the string row layout resource are passed to the base adapter.
        super(context, StringItemHolder.class.getName(), R.layout.item_string_list);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "items");
        String name = StringItemHolder.class.getName();
        Intrinsics.checkNotNullExpressionValue(name, "ViewHolder::class.java.name");
        AppUtils appUtils = AppUtils.INSTANCE;
        // An empty list leaves the adapter with no items. A null entry throws, and any entries
        // before it stay added.
        if (!list.isEmpty()) {
            Iterator<? extends CharSequence> it = list.iterator();
            while (it.hasNext()) {
                CharSequence next = it.next();
                Intrinsics.checkNotNullParameter(next, "text");
                StringItem stringItem = new StringItem(next);
                Intrinsics.checkNotNullParameter(stringItem, "item");
                this.items.size();
                this.items.add(stringItem);
            }
        }
    }

    @Override // app.adapter.HolderListAdapter
    public void bindView(int position, ItemHolder itemHolder) {
        Intrinsics.checkNotNullParameter(itemHolder, "item");
        StringItemHolder stringItemHolder = (StringItemHolder) itemHolder;
        // If getItem returns null, the row is left unchanged.
        StringItem item = getItem(position);
        if (item != null) {
            Integer selectedIndex = this.selectedIndex;
            // A null selectedIndex counts as no selection. For example, with selectedIndex 2, only
            // position 2 gets the selected style.
            boolean selected = selectedIndex != null && position == selectedIndex.intValue();
            stringItemHolder.getTextView().setText(item.text);
            stringItemHolder.getTextView().setTypeface(selected ? this.regularTypeface : this.lightTypeface);
            TextView textView = stringItemHolder.getTextView();
            AppUtils appUtils = AppUtils.INSTANCE;
            Context context = itemHolder.getView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "item.view.context");
            textView.setTextColor(AppUtils.getColor(context, selected ? R.color.colorPrimary : R.color.colorText));
            ImageView imageView = stringItemHolder.markedView;
            if (imageView != null) {
                // 0 is View.VISIBLE and 8 is View.GONE, so unselected rows give up the mark's
                // space.
                imageView.setVisibility(selected ? 0 : 8);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mImageViewMarked");
                throw null;
            }
        }
    }

    public final void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored and keep the previous selection: with three items, 3 or
        // -1 leave it unchanged, while 2 is taken.
        if (index >= 0 && index < this.items.size()) {
            this.selectedIndex = Integer.valueOf(index);
        }
    }
}
