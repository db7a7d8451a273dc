/*
 * Builds each list row from one BkInfo: a left image and an optional right image, and each one
 * shown shares its Bk through the owning fragment when tapped. The fragment in oya_ must be set
 * before the list asks for rows, since getView and every click handler call into it.
 */
package jp.co.ralmetia.boxfresh.ui.bk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.co.ralmetia.boxfresh.Bk;
import jp.co.ralmetia.boxfresh.BkInfo;
import jp.co.ralmetia.boxfresh.R;

public class BkListAdapter extends ArrayAdapter<BkInfo>  {

    BkPageFragment oya_;

    BkInfo myBkInfo;
    ImageView bkl;
    ImageView bkr;

    public BkListAdapter(Context context, int textViewResourceId, List<BkInfo> objects) {
        super(context, textViewResourceId,objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // myBkInfo, bkl and bkr are overwritten on every call, so each click handler reads its Bk
        // back from the view's tag and not from these fields.
        myBkInfo = getItem(position);
        View view = inflater.inflate(R.layout.item_bk, parent, false);
        bkl = view.findViewById(R.id.bkl);
        bkr = view.findViewById(R.id.bkr);
        Bk bk = myBkInfo.getLeft();

        // A default entry shows a bundled drawable. Any other left entry gets an image and a click
        // handler only once its bitmap is loaded; otherwise the layout's own image stays and a tap
        // does nothing.
        if(bk.isDefault()){
            Bitmap bmp = BitmapFactory.decodeResource(oya_.requireActivity().getResources(), R.drawable.instagram_boxfresh2);
            bkl.setImageBitmap(bmp);
            bkl.setTag(bk);
            bkl.setClickable(true);
            bkl.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Bk b = (Bk)view.getTag();
                    oya_.shareBk(b);
                }
            });
        }
        else if(bk.imgBmp != null) {
            bkl.setImageBitmap(bk.imgBmp);
            bkl.setTag(bk);
            bkl.setClickable(true);
            bkl.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Bk b = (Bk)view.getTag();
                    oya_.shareBk(b);
                }
            });
        }

        if(myBkInfo.haveR()){
            if(myBkInfo.getRight().imgBmp != null) {
                bkr.setImageBitmap(myBkInfo.getRight().imgBmp);
                bkr.setTag(myBkInfo.getRight());
                bkr.setClickable(true);
                bkr.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        Bk b = (Bk)view.getTag();
                        oya_.shareBk(b);
                    }
                });

            }
        }
        else {
            // A row with no right entry hides the right image, so the left one stands alone.
            bkr.setVisibility(View.GONE);
        }

        return view;
    }
}
