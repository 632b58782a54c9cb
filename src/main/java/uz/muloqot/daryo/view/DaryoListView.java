package uz.muloqot.daryo.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * ListView that tells its listener when the user pulls past the end of the list, so the screen
 * can load the next page. It shows the screen's RecyclerView adapter (NewsAdapter) as its rows.
 */
public class DaryoListView extends ListView {

    public interface OnOverScrollListener {
        void onOverScroll();
    }

    private OnOverScrollListener onOverScrollListener;

    public DaryoListView(Context context) {
        super(context);
    }

    public DaryoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaryoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        onOverScrollListener = listener;
    }

    /**
     * Each row is a holder of the adapter, bound for its position; a tap on a row is this list's
     * item click. The adapter's change notifications refresh the rows.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(final RecyclerView.Adapter adapter) {
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return 16; // more than the adapter's view types
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                RecyclerView.ViewHolder holder = convertView != null ? (RecyclerView.ViewHolder) convertView.getTag()
                        : adapter.onCreateViewHolder(parent, getItemViewType(position));
                adapter.onBindViewHolder(holder, position);
                holder.itemView.setTag(holder);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(v, position, position);
                    }
                });
                return holder.itemView;
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }
        });
        setAdapter(rows);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A positive deltaY is a pull past the bottom; a pull past the top is not reported.
        if (deltaY > 0 && onOverScrollListener != null) {
            onOverScrollListener.onOverScroll();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
