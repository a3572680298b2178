/*
 * Backs an expandable list of media sections: each MediaSection is a group and its items are the
 * children. Rows are inflated once, keep their widgets in a holder stored as the view tag, and are
 * rebound on reuse. Each child row gets an icon by media type and a click handler that opens a
 * viewer activity matched to that type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.mavala.R;
import com.mivenex.swiftcloud.ImageGalleryActivity;
import com.mivenex.swiftcloud.ProductTechSheetViewer;
import com.mivenex.swiftcloud.VideoPlayback;
import com.mivenex.swiftcloud.YouTubePlayerActivity;

import java.util.ArrayList;

public class MediaLibraryAdapter implements ExpandableListAdapter {

    /**
     * Read on every call, including from click handlers, so its contents at tap time decide which
     * item a row opens.
     */
    public final ArrayList<MediaSection> groups;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Hold whichever holder was bound last; each getGroupView or getChildView call overwrites
     * them.
     */
    public GroupHolder groupHolder;
    public ChildHolder childHolder;

    public MediaLibraryAdapter(Context context, ArrayList<MediaSection> groups) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group position throws from ArrayList.get instead of yielding 0.
        return groups.get(groupPosition).getItems().size();
    }

    @Override

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, so they shift when sections are inserted or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids come from the item's hashCode, so they are not stable. Items with equal hash
        // codes share an id.
        return groups.get(groupPosition).getItems().get(childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Only a freshly inflated row sets up its holder and typeface; a recycled row brings both
        // through its tag, and only the title is rebound each time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.media_library_title, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.titleView = (TextView) convertView.findViewById(R.id.heading);

            groupHolder.titleView.setTypeface(FontManager.getInstance().getTypeface());

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.titleView.setText(groups.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Same recycling as getGroupView; the three child widgets are looked up once per inflated
        // row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.media_library_item, parent, false);
            childHolder = new ChildHolder();
            childHolder.nameView = (TextView) convertView.findViewById(R.id.txtMediaName);
            childHolder.iconView = (ImageView) convertView.findViewById(R.id.img_mediaicon);
            childHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.relChildItem);
            childHolder.nameView.setTypeface(FontManager.getInstance().getTypeface());

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Type matching ignores case. Types other than these four get no icon.
        final String type = groups.get(groupPosition).getItems().get(childPosition).getType();
        if (type.equalsIgnoreCase("PDF")) {
            childHolder.iconView.setImageDrawable(context.getDrawable(R.drawable.ic_pdf));
        } else if (type.equalsIgnoreCase("IMAGE")) {
            childHolder.iconView.setImageDrawable(context.getDrawable(R.drawable.ic_image));
        } else if (type.equalsIgnoreCase("VIDEO")) {
            childHolder.iconView.setImageDrawable(context.getDrawable(R.drawable.ic_video));
        } else if (type.equalsIgnoreCase("YOUTUBE")) {
            childHolder.iconView.setImageDrawable(context.getDrawable(R.drawable.ic_youtube));
        } else {
            // Clearing the icon keeps a recycled row from showing the previous item's icon.
            childHolder.iconView.setImageDrawable(null);
        }
        childHolder.nameView.setText(groups.get(groupPosition).getItems().get(childPosition).getName());


        // A new listener replaces the old one on each bind. It captures the positions and the
        // type, but reads the URL from groups again when tapped.
        childHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent;

                // A null or empty URL makes the tap do nothing, whatever the type.
                if (!TextUtils.isEmpty(groups.get(groupPosition).getItems().get(childPosition).getUrl())) {
                    // URL items get no icon but still open here, along with PDF; the viewer
                    // receives the type string as it stands under mediaType.
                    if (type.equalsIgnoreCase("PDF") || type.equalsIgnoreCase("URL")) {
                        intent = new Intent(context, ProductTechSheetViewer.class);
                        intent.putExtra("fromMedia", true);
                        intent.putExtra("mediaType", type);
                        intent.putExtra("url", groups.get(groupPosition).getItems().get(childPosition).getUrl());
                    } else if (type.equalsIgnoreCase("IMAGE")) {
                        // This viewer gets the link under the key imageurl, not url.
                        intent = new Intent(context, ImageGalleryActivity.class);
                        intent.putExtra("imageurl", groups.get(groupPosition).getItems().get(childPosition).getUrl());

                    } else if (type.equalsIgnoreCase("VIDEO")) {
                        intent = new Intent(context, VideoPlayback.class);
                        intent.putExtra("url", groups.get(groupPosition).getItems().get(childPosition).getUrl());
                        intent.putExtra("orientation", "L");
                    } else if (type.equalsIgnoreCase("YOUTUBE")) {
                        // The tapped row's own icon.
                        ((ImageView) view.findViewById(R.id.img_mediaicon)).setImageDrawable(context.getDrawable(R.drawable.ic_youtube));

                        // Below API 17 the link goes to whatever app handles a view action for the
                        // parsed URI; from 17 on the in-app player opens with orientation L, as in
                        // the video case.
                        if (Build.VERSION.SDK_INT < 17) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(groups.get(groupPosition).getItems().get(childPosition).getUrl()));
                        } else {
                            intent = new Intent(context, YouTubePlayerActivity.class);
                            intent.putExtra("url", groups.get(groupPosition).getItems().get(childPosition).getUrl());
                            intent.putExtra("orientation", "L");
                        }
                    } else {
                        // Any other type with a URL is ignored, so nothing starts.
                        return;
                    }
                    context.startActivity(intent);

                }

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected; taps themselves go to each row's own click listener.
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Holders cache a row's widgets so rebinding skips findViewById.
     */
    public class GroupHolder {
        public TextView titleView;
    }

    public class ChildHolder {
        public TextView nameView;
        public ImageView iconView;
        public RelativeLayout rowLayout;
    }
}
