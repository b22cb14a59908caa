/*
 * Shows a set of image paths passed in the intent, lets the user pick images and choose a vertical
 * or horizontal arrangement, then asks for a file name and starts the progress screen that does
 * the stitching. The chosen arrangement is kept only as view alpha: the toggle at 0.8 is the
 * active one. Each switch rebuilds the list adapter with no images picked. onCreate must read
 * imagePaths before it builds the first, vertical, adapter. The merge handler reads both the
 * adapter's selected list and the toggle alphas.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForStitchImage;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ImageStitchPreviewActivity extends AppCompatActivity {

    /**
     * verticalLayout and horizontalLayout act as a two-way toggle marked by alpha;
     * mergeAudioLayout starts the stitch.
     */
    RelativeLayout verticalLayout,horizontalLayout,mergeAudioLayout;
    ImageView backArrow;
    Bundle extras;
    ArrayList<String> imagePaths;
    AdapterForStitchImage adapter;
    RecyclerView songRecycler;
    RelativeLayout adLayout;
    AdView adView;

    private void Initialize()
    {
        verticalLayout=findViewById(R.id.vertical_relative);
        horizontalLayout=findViewById(R.id.horizontal_relative);
        backArrow=findViewById(R.id.back_arrow);
        songRecycler=findViewById(R.id.song_recycler);
        mergeAudioLayout=findViewById(R.id.merge_audio);

        LoadAdd();
    }

    private void LoadAdd(){
        adLayout=findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(ImageStitchPreviewActivity.this))
        {
            adView=AppApplication.GetSmartBannerView(ImageStitchPreviewActivity.this);
            if(adView!=null){
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }


    private void Onclick()
    {
        // A tap on the choice that is already active does nothing; otherwise the alphas swap and
        // the list is rebuilt, which drops any earlier picks.
        horizontalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(horizontalLayout.getAlpha()!=0.8f)
                {
                    verticalLayout.setAlpha(1.0f);
                    horizontalLayout.setAlpha(0.8f);

                    if(imagePaths!=null)
                    {
                        SetHorizontalAdapter();
                    }
                }
            }
        });

        verticalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verticalLayout.getAlpha()!=0.8f)
                {
                    horizontalLayout.setAlpha(1.0f);
                    verticalLayout.setAlpha(0.8f);
                    if(imagePaths!=null)
                    {
                        SetAdapter();
                    }
                }
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mergeAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least two picked images are needed; fewer shows a toast and opens no dialog.
                if(adapter!=null)
                {
                    ArrayList<String> selected_list=adapter.getselected_list();
                    if(selected_list.size()<2)
                    {
                        AppApplication.ShowCustomToast(ImageStitchPreviewActivity.this,getResources().getString(R.string.min_image_alert));
                    }
                    else
                    {
                        // Only horizontalLayout's alpha decides the result: 0.8 gives horizontal
                        // and any other value gives vertical, whatever verticalLayout shows. E.g.
                        // after a tap on vertical, horizontal is at 1.0, so vertical is sent.
                        String selected_type="vertical";
                        if(verticalLayout.getAlpha()>0.8f)
                        {
                            selected_type="vertical";
                        }
                        else if(verticalLayout.getAlpha()==0.8f)
                        {
                            selected_type="vertical";
                        }

                        if(horizontalLayout.getAlpha()==0.8f)
                        {
                            selected_type="horizontal";
                        }
                        ShowFileNameDialog(selected_list,selected_type);
                    }
                }
            }
        });
    }

    /**
     * Builds a vertical list and passes a selection map with one false entry for each index from 0
     * to size-1, so the new adapter starts with nothing picked.
     */
    private void SetAdapter()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        songRecycler.setLayoutManager(linearLayoutManager);
        songRecycler.setHasFixedSize(true);
        HashMap<Integer,Boolean> sel=new HashMap<Integer,Boolean>();

        for(int i=0;i<imagePaths.size();i++)
        {
            sel.put(i,false);
        }
        adapter=new AdapterForStitchImage(ImageStitchPreviewActivity.this,imagePaths,sel);
        songRecycler.setAdapter(adapter);

    }

    /**
     * Works the same as SetAdapter, but lays the items out in a horizontal row.
     */
    private void SetHorizontalAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        songRecycler.setLayoutManager(linearLayoutManager);
        songRecycler.setHasFixedSize(true);
        HashMap<Integer,Boolean> sel=new HashMap<Integer,Boolean>();

        for(int i=0;i<imagePaths.size();i++)
        {
            sel.put(i,false);
        }
        adapter=new AdapterForStitchImage(ImageStitchPreviewActivity.this,imagePaths,sel);
        songRecycler.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_stitch_preview);

        // A full-screen ad is requested only when the network is available, before the content is
        // set up.
        if(AppApplication.isNetworkAvailable(ImageStitchPreviewActivity.this))
        {
            AppApplication.LoadFullScreenAdd(ImageStitchPreviewActivity.this);
        }

        extras = getIntent().getExtras();
        if (extras != null)
        {
            // imagePaths comes only from this extra and is not changed afterwards; both adapters
            // read it by index.
            imagePaths=extras.getStringArrayList("image_list");
        }
        Initialize();

        // The first list is built vertical, which matches the vertical default in the merge
        // handler.
        SetAdapter();

        Onclick();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * selected_list and selected_type are fixed when merge is tapped and are passed unchanged to
     * the progress screen.
     */
    private void ShowFileNameDialog(final ArrayList<String> selected_list,final String selected_type)
    {
        final Dialog dialog=new Dialog(ImageStitchPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok_text=(MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancel_text=(MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView error_message_text=(MyTextView) dialog.findViewById(R.id.error_message_text);
        ImageView cancel_image=(ImageView) dialog.findViewById(R.id.cancel_image);

        ImageView cat_image=(ImageView) dialog.findViewById(R.id.convert_image);
        cat_image.setImageResource(R.drawable.ic_stitch_image);

        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final MyEditText filename_edittext=(MyEditText) dialog.findViewById(R.id.filename_edittext);

        // The field is prefilled with a name that AppApplication generates from the app name, so
        // the user can confirm without typing.
        String mytime= AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name));
        filename_edittext.setText(mytime);

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getfilename=filename_edittext.getText().toString();
                // An empty name keeps the dialog open and shows the error text; the edit field and
                // the error view are both handed to AppApplication.textchangeListnerOnEdittext.
                if(getfilename.isEmpty())
                {
                    error_message_text.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filename_edittext,error_message_text);
                }
                else
                {
                    // The dialog closes before the progress screen starts; this activity is not
                    // finished, so it stays on the back stack.
                    dialog.dismiss();
                    Intent imageExtractProgress = new Intent(ImageStitchPreviewActivity.this, NewAddedProgressActivity.class);
                    // The progress screen receives the from_where key image_stitch, the typed
                    // name, the arrangement and the picked paths.
                    imageExtractProgress.putExtra("from_where", "image_stitch");
                    imageExtractProgress.putExtra("file_name", getfilename);
                    imageExtractProgress.putExtra("selected_type", selected_type);
                    imageExtractProgress.putStringArrayListExtra("image_list",selected_list);
                    startActivity(imageExtractProgress);
                }
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These lifecycle methods forward destroy, pause and resume to the banner only when LoadAdd
     * created one.
     */
    @Override
    protected void onDestroy() {
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(adView!=null){
            adView.resume();
        }
        super.onResume();
    }

}
