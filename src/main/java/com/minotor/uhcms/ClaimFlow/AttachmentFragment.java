/*
 * Shows a claim's image attachments in a grid and lets the user add images from the gallery or
 * camera and delete selected ones. Behaviour depends on the mode string held in the shared
 * StaticInfo singleton. In mode "3" attachments live only in StaticInfo's JSONArray, each entry
 * holding an id, Base64 JPEG data and a local URL, and the grid is rebuilt from that array on
 * start and resume. In other modes an add or delete request is built in the jObj field and posted
 * by AddAttachments or DeleteAttachments, and GetAttachments then reloads the list from the
 * server. Every picked image is downsampled by decodeFile and JPEG-compressed at quality 80 before
 * encoding.
 */
package com.minotor.uhcms.ClaimFlow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minotor.uhcms.R;
import com.minotor.uhcms.Service.ServiceHandler;
import com.minotor.uhcms.StaticInfo.StaticInfo;
import com.minotor.uhcms.adapter.GridViewAdapter;
import com.minotor.uhcms.model.ImageItem;
import com.minotor.uhcms.model.Leave.FileAttachment1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own grid-item listener and button listener. Gallery and camera requests are started
 * through the parent fragment, and onActivityResult handles their results by request code.
 */
public class AttachmentFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a gallery pick (1) from a camera shot (2).
     */
    private static int RESULT_LOAD_GALLERY = 1;
    private static int RESULT_LOAD_CAMERA = 2;
    /**
     * Longest edge in pixels an image may keep before decodeFile downsamples it by a power of two.
     */
    private static int IMAGE_MAX_SIZE = 1980;
    private GridView gridView;
    private GridViewAdapter gridAdapter;
    /**
     * Shared by all three background tasks; each task dismisses the dialog in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Base web address, read in onActivityCreated; AddAttachments and DeleteAttachments append
     * their endpoint name to it.
     */
    private String url;
    private ImageButton btnGallery;
    private ImageButton btnCamera;
    private ImageButton btnDone;
    /**
     * True only on the first load in an editable mode. It lets GetAttachments open the camera once
     * when the server list is empty, and it is cleared after that first load or when the camera
     * button is used.
     */
    private boolean isInitialLoad;
    /**
     * Body of the next add or delete request; the background tasks overwrite it with the parsed
     * server reply.
     */
    JSONObject jObj;
    /**
     * data holds the last list fetched by GetAttachments and is read later on the UI thread; array
     * is the working reference to StaticInfo's local attachments.
     */
    JSONArray array, data = null;
    /**
     * Items behind the grid, in grid order; the selected indices kept in StaticInfo are positions
     * in this list.
     */
    private ArrayList<ImageItem> receiptImages;
    private ArrayList<FileAttachment1> fileAttachment1ArrayList;
    private static final String CACHE_SUBDIR = "attachment";
    ImageView ivImage;
    /**
     * Absolute path of the file the camera writes to, set in createImageFile before the capture
     * starts.
     */
    String mCurrentPhotoPath;
    boolean isLoadImageGallery = true;
    StaticInfo staticInfo = StaticInfo.getInstance();
    TextView lblCamera, lblGallery;
    List<FileAttachment1> leaveFileGroup;
    public AttachmentFragment() {
        // Required empty public constructor
    }

    /**
     * Editing is allowed in modes "0" and "3", and in mode "2" only when the requester number
     * equals the actual employee number. Otherwise the camera and gallery buttons and their labels
     * are hidden and isInitialLoad stays false, so no automatic camera start happens.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attachment, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);

        btnGallery = (ImageButton) rootView.findViewById(R.id.btnGallery);
        btnGallery.setOnClickListener(this);

        btnCamera = (ImageButton) rootView.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(this);
        btnDone = (ImageButton) rootView.findViewById(R.id.btnAttachmentDone);
        btnDone.setOnClickListener(this);
        this.ivImage = (ImageView) rootView.findViewById(R.id.ivImage);
        lblCamera = (TextView)rootView.findViewById(R.id.lblCamera);
        lblGallery = (TextView)rootView.findViewById(R.id.lblGallery);
        if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0")){
            btnCamera.setVisibility(View.VISIBLE);
            btnGallery.setVisibility(View.VISIBLE);
            lblCamera.setVisibility(View.VISIBLE);
            lblGallery.setVisibility(View.VISIBLE);
            isInitialLoad = true;
        }else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("3")){
            btnCamera.setVisibility(View.VISIBLE);
            btnGallery.setVisibility(View.VISIBLE);
            lblCamera.setVisibility(View.VISIBLE);
            lblGallery.setVisibility(View.VISIBLE);
            isInitialLoad = true;
        }else if (StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2")){
            if (StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
                btnCamera.setVisibility(View.VISIBLE);
                btnGallery.setVisibility(View.VISIBLE);
                lblCamera.setVisibility(View.VISIBLE);
                lblGallery.setVisibility(View.VISIBLE);
                isInitialLoad = true;
            }else{
                btnCamera.setVisibility(View.INVISIBLE);
                btnGallery.setVisibility(View.INVISIBLE);
                lblCamera.setVisibility(View.INVISIBLE);
                lblGallery.setVisibility(View.INVISIBLE);
                isInitialLoad = false;
            }
        }else{
            btnCamera.setVisibility(View.INVISIBLE);
            btnGallery.setVisibility(View.INVISIBLE);
            lblCamera.setVisibility(View.INVISIBLE);
            lblGallery.setVisibility(View.INVISIBLE);
            isInitialLoad = false;
        }

        return rootView;
    }

    /**
     * Loads the server list in every mode except "3". In mode "3" attachments are kept locally in
     * StaticInfo and are shown by onStart and onResume instead.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        url = StaticInfo.getInstance().getStrWebAddress();
        if ( !staticInfo.getStrMode().equalsIgnoreCase("3"))
        {
            if( staticInfo.getStrMode().equalsIgnoreCase("5") || staticInfo.getStrMode().equalsIgnoreCase("6")){
                new GetAttachments().execute();
            }else{
                new GetAttachments().execute();
            }
        }

    }

    /**
     * The delete menu is offered under the same editing rule as the buttons in onCreateView;
     * isLoadImageGallery ends up true in every branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("0") ||
                StaticInfo.getInstance().getStrMode().equalsIgnoreCase("3"))
        {
            setHasOptionsMenu(true);
            isLoadImageGallery = true;
        }
        else if(StaticInfo.getInstance().getStrMode().equalsIgnoreCase("2"))
        {
            if (StaticInfo.getInstance().getStrRequesterNo().equalsIgnoreCase(StaticInfo.getInstance().getStrActualEmployeeNo())) {
                setHasOptionsMenu(true);
                isLoadImageGallery = true;
            }else{
                setHasOptionsMenu(false);
                isLoadImageGallery = true;
            }
        }
        else {
            setHasOptionsMenu(false);
            isLoadImageGallery = true;
        }
    }

    /**
     * Rebuilds the grid from StaticInfo each time the fragment starts; does nothing when
     * StaticInfo holds no local attachments.
     */
    @Override
    public void onStart() {
        super.onStart();
        gridAdapterImageFromStaticInfo();
    }

    /**
     * Turns each entry of StaticInfo's local JSONArray into an ImageItem from its id and
     * attach_url, replaces receiptImages and gives the grid a fresh adapter. A JSONException stops
     * the loop, so entries read before it still show. Entries added by this fragment carry an
     * empty id.
     */
    public void gridAdapterImageFromStaticInfo(){
        if ( staticInfo.getFileAttachment1() != null)
        {
            array = staticInfo.getFileAttachment1();
            try {
                receiptImages = new ArrayList<>();
                for(int i =0; i <array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    String imageurl = obj.getString("attach_url");

                    receiptImages.add(new ImageItem(obj.getString("id"), false, imageurl));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            gridAdapter = new GridViewAdapter(getActivity(), R.layout.grid_item_layout, receiptImages);
            gridAdapter.notifyDataSetChanged();
            gridView.invalidateViews();
            gridView.setAdapter(gridAdapter);

        }

    }

    /**
     * Also called directly by onActivityResult after a local add, so new images appear in the grid
     * at once.
     */
    public void onResume() {
        super.onResume();
        gridAdapterImageFromStaticInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.delete_attachment, menu);
    }

    /**
     * In mode "3" deletion is local: entries whose attach_url matches any URL in StaticInfo's
     * delete list are dropped. In other modes the selected grid positions are sent to the server
     * as a delete request. The method returns true only when the mode is "3" and no local
     * attachments exist; every other path returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        ArrayList<String> UrlDelete = new ArrayList<String>();
        if(staticInfo.getStrMode().equalsIgnoreCase("3"))
        {
            // With no local list, nothing is removed and the method falls through to return true.
            if ( staticInfo.getFileAttachment1() != null)
            {
                switch (item.getItemId())
                {
                    case R.id.delete:
                        UrlDelete = StaticInfo.getInstance().getUrlDelete();
                        // An empty delete list leaves both the array and the view unchanged.
                        if (UrlDelete.size() > 0) {
                            array = staticInfo.getFileAttachment1();

                            try {
                                if(array != null)
                                {
                                    // Example: URLs [a, b, c] with delete list [a, b]. At j=0, a
                                    // is removed, j drops to -1 and the loop raises it back to 0,
                                    // where b now sits, so b is removed too; c then reaches j=0
                                    // and is kept. Without j--, the item shifted into a removed
                                    // slot would be skipped.
                                    for(int j =0; j <array.length(); j++) {
                                        String attachUrlfromStatic = ((JSONObject) array.get(j)).getString("attach_url");

                                        for (int i = 0; i < UrlDelete.size(); i++) {
                                            String attachUrlDelete = UrlDelete.get(i);

                                            if (attachUrlfromStatic.equals(attachUrlDelete)){
                                                array.remove(j);
                                                j--;
                                                break;
                                            }
                                        }
                                    }

                                    // Detaching and reattaching the fragment rebuilds its view, so
                                    // onStart redraws the grid from the trimmed array.
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.detach(this).attach(this).commit();
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), "Select one or more images to delete!", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                return super.onOptionsItemSelected(item);
            }
        }
        else
        {
            switch (item.getItemId()) {

                case R.id.delete:
                    // Positions of the selected grid items; each must be a valid index into
                    // receiptImages as last built.
                    ArrayList<Integer> tmpArray = StaticInfo.getInstance().getSelectedImages();

                    if(tmpArray.size() > 0) {
                        JSONArray tmpList = new JSONArray();
                        JSONObject tmpObj;
                        ImageItem imageitem;
                        jObj = new JSONObject();

                        try {
                            // Example: selections [0, 2] produce two items carrying the ids of
                            // receiptImages[0] and receiptImages[2], each with empty FILE_DATA,
                            // since a delete needs only the id.
                            for (int i = 0; i < tmpArray.size(); i++) {
                                imageitem = receiptImages.get(tmpArray.get(i));
                                tmpObj = new JSONObject();
                                tmpObj.put("id", imageitem.getImageId());
                                tmpObj.put("FILE_DATA", "");
                                tmpList.put(tmpObj);
                            }

                            // The agent id and employee number from StaticInfo identify whose
                            // attachments change; module code CLM is sent with every request in
                            // this class.
                            jObj.put("agentid", StaticInfo.getInstance().getStrAgentID());
                            jObj.put("employee_no", StaticInfo.getInstance().getStrEmployeeNo());
                            jObj.put("module_code", "CLM");
                            jObj.put("action_type", "D"); // A is for add, D is for delete
                            jObj.put("items", tmpList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // DeleteAttachments reads its request body from jObj, so jObj must be
                        // fully built before execute.
                        new DeleteAttachments().execute();
                    } else {
                        Toast.makeText(getActivity(), "Select one or more images to delete!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Tapping an item only shows its attachment id in a toast.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = (ImageItem) parent.getItemAtPosition(position);
        Toast.makeText(getActivity(), item.getImageId(), Toast.LENGTH_LONG).show();
    }

    public void onClick(View v) {
        // Multiple selection is allowed, so onActivityResult reads either a single Uri or a
        // ClipData list. The request is started from the parent fragment with the gallery request
        // code.
        if(v.getId() == R.id.btnGallery) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            getParentFragment().startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_GALLERY);
        }
        else if(v.getId() == R.id.btnCamera)
        {
            if( !StaticInfo.getInstance().isRunningOnEmulator())
            {
                startCameraIntent();
            }
            else
            {
                Toast.makeText(getActivity(), "Camera is not available in emulator", Toast.LENGTH_LONG).show();
            }

            // Cleared so a later GetAttachments run does not launch the camera a second time.
            isInitialLoad = false;
        }
        else if (v.getId() == R.id.btnAttachmentDone){
            // Done sets the next mode before going back: "3" becomes "4", "6" becomes "2", a claim
            // draft ("0") and "2" stay as they are, and anything else becomes "1".
            if(staticInfo.getStrMode().equalsIgnoreCase("3"))
            {
                String mode = "4";
                StaticInfo.getInstance().setStrMode(mode);

                getActivity().getSupportFragmentManager().popBackStack();
            }
            else if(staticInfo.getStrMode().equalsIgnoreCase("2") || staticInfo.getStrMode().equalsIgnoreCase("0"))
            {
                String mode = staticInfo.getStrMode();
                StaticInfo.getInstance().setStrMode(mode);

                getActivity().getSupportFragmentManager().popBackStack();
            }
            else if(staticInfo.getStrMode().equalsIgnoreCase("6"))
            {
                String mode = "2";
                StaticInfo.getInstance().setStrMode(mode);

                getActivity().getSupportFragmentManager().popBackStack();
            }
            else
            {
                String mode = "1";
                StaticInfo.getInstance().setStrMode(mode);

                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        else
        {
            // Any other clicked view resets the mode to "1" and goes back.
            String mode = "1";
            StaticInfo.getInstance().setStrMode(mode);

            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Gathers the picked Uris or the camera file and encodes each image as a Base64 JPEG. It then
     * either stores the image in StaticInfo's local JSONArray (mode "3") or sends it to the server
     * as an add request. Other request codes, cancelled results and a gallery result without data
     * are ignored.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int itemCount = 0;
        Bitmap decodedBitmap = null;

        String encoded;
        JSONObject tmpObj = new JSONObject();
        JSONArray tmpList = new JSONArray();
        ArrayList<Uri> uriList = new ArrayList<Uri>();

        if (requestCode == RESULT_LOAD_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri;
            // A single pick comes back in getData; a multiple pick leaves getData null and lists
            // the Uris in ClipData.
            if (data.getData() != null) {
                uri = data.getData();
                uriList.add(uri);
            } else {
                itemCount = data.getClipData().getItemCount();

                for (int i = 0; i < itemCount; i++) {
                    uri = data.getClipData().getItemAt(i).getUri();

                    uriList.add(uri);
                }
            }

            if (staticInfo.getStrMode().equalsIgnoreCase("3")) {
                // With no local list yet, a new JSONArray is built and stored; the branch below
                // appends to the existing array instead.
                if (staticInfo.getFileAttachment1() == null) {
                    for (int i =0; i <uriList.size(); i++)
                    {
                        uri = uriList.get(i);
                        decodedBitmap = decodeFile(uri);
                        if (decodedBitmap == null) continue; // an image that cannot be read is left out

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The Base64 text goes under lowercase file_data, and the source Uri goes
                        // under attach_url so the grid can show it and the mode "3" delete step
                        // can match it.
                        decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream .toByteArray();
                        encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                        try {
                            tmpObj = new JSONObject();
                            tmpObj.put("id", "");
                            tmpObj.put("file_data", encoded);
                            tmpObj.put("attach_url", uri);
                            tmpList.put(tmpObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    staticInfo.setFileAttachment1(tmpList);
                    onResume();
                }
                else if (staticInfo.getFileAttachment1() != null)
                {
                    for (int i =0; i <uriList.size(); i++)
                    {
                        uri = uriList.get(i);
                        decodedBitmap = decodeFile(uri);
                        if (decodedBitmap == null) continue; // an image that cannot be read is left out

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        // The same stored array is fetched on each pass and appended to, so images
                        // accumulate across separate picks.
                        tmpList = staticInfo.getFileAttachment1();
                        try {
                            tmpObj = new JSONObject();
                            tmpObj.put("id", "");
                            tmpObj.put("file_data", encoded);
                            tmpObj.put("attach_url", uri);
                            tmpList.put(tmpObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    staticInfo.setFileAttachment1(tmpList);
                    onResume();
                }
            } else {
                // On the server path, items use the uppercase key FILE_DATA with an empty id, and
                // all of them are sent in one add request with action A.
                for (int i =0; i <uriList.size(); i++)
                {
                    uri = uriList.get(i);
                    decodedBitmap = decodeFile(uri);
                    if (decodedBitmap == null) continue; // an image that cannot be read is left out
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream .toByteArray();
                    encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    try {
                        tmpObj = new JSONObject();
                        tmpObj.put("id", "");
                        tmpObj.put("FILE_DATA", encoded);
                        tmpList.put(tmpObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    jObj = new JSONObject();
                    jObj.put("agentid", StaticInfo.getInstance().getStrAgentID());
                    jObj.put("employee_no", StaticInfo.getInstance().getStrEmployeeNo());
                    jObj.put("module_code", "CLM");
                    jObj.put("action_type", "A"); // A is for add, D is for delete
                    jObj.put("items", tmpList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // AddAttachments posts jObj, then clears the grid items and reloads the list from
                // the server.
                new AddAttachments().execute();
            }
        } else if (requestCode == RESULT_LOAD_CAMERA && resultCode == Activity.RESULT_OK) {
            // mCurrentPhotoPath is set only by createImageFile, just before the camera is
            // launched. A photo that cannot be read is left out.
            Bitmap photo = mCurrentPhotoPath != null ? decodeFile(mCurrentPhotoPath) : null;
            if (photo != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                JSONArray jsonArray = new JSONArray();
                jObj = new JSONObject();
                // In mode "3" the photo is appended to the local list, with attach_url set to a
                // file: URL of the captured file; otherwise it is sent alone in an add request.
                if (staticInfo.getStrMode().equalsIgnoreCase("3")) {
                    if (staticInfo.getFileAttachment1() == null) {
                        try {
                            tmpObj = new JSONObject();
                            tmpObj.put("id", "");
                            tmpObj.put("file_data", encoded);
                            tmpObj.put("attach_url", "file:" + mCurrentPhotoPath);
                            jsonArray.put(tmpObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        staticInfo.setFileAttachment1(jsonArray);

                        String mode = "3";
                        StaticInfo.getInstance().setStrMode(mode);

                        onResume();

                    }
                    else if (staticInfo.getFileAttachment1() != null)
                    {
                        jsonArray = staticInfo.getFileAttachment1();
                        try {
                            tmpObj = new JSONObject();
                            tmpObj.put("id", "");
                            tmpObj.put("file_data", encoded);
                            tmpObj.put("attach_url", "file:" + mCurrentPhotoPath );
                            jsonArray.put(tmpObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        staticInfo.setFileAttachment1(jsonArray);

                        String mode = "3";
                        StaticInfo.getInstance().setStrMode(mode);

                        onResume();
                    }
                }
                else {
                    try {
                        JSONArray jsonArray1 = new JSONArray();
                        tmpObj = new JSONObject();
                        tmpObj.put("id", "");
                        tmpObj.put("FILE_DATA", encoded);
                        jsonArray1.put(tmpObj);

                        jObj.put("agentid", StaticInfo.getInstance().getStrAgentID());
                        jObj.put("employee_no", StaticInfo.getInstance().getStrEmployeeNo());
                        jObj.put("module_code", "CLM");
                        jObj.put("action_type", "A"); // A is for add, D is for delete
                        jObj.put("items", jsonArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new AddAttachments().execute();
                }
            } else {
                // Reached when no path was recorded or the photo could not be decoded; nothing is
                // added.
                Log.d("AttachmentFragment", "Null photo");
            }
        }
    }

    /**
     * Wraps a plain file path as a file Uri so camera files and gallery picks share one decoder.
     */
    private Bitmap decodeFile(String filepath) {
        return decodeFile(Uri.fromFile(new File(filepath)));
    }

    // Decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(Uri uri) {

        // Reads the stream twice: first for the bounds only, so no pixels are allocated, then to
        // decode with the sample size chosen from those bounds. Any failure to open, cast or
        // decode is caught and yields null, which callers skip.
        Bitmap b = null;

        try {
            FileInputStream fis;
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            fis = (FileInputStream) getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;
            // The sample size is the smallest power of two that brings the longest edge to at most
            // IMAGE_MAX_SIZE. Example: for 4000x3000, 1980/4000 = 0.495, log base 0.5 is about
            // 1.01, the ceiling is 2 and the scale is 4, so the bitmap decodes at 1000x750. A
            // 3000-pixel edge gives about 0.60, ceiling 1, scale 2. Images at or under 1980 on
            // both edges keep scale 1.
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int)Math.pow(2, (int) Math.ceil(Math.log(IMAGE_MAX_SIZE /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = (FileInputStream) getActivity().getContentResolver().openInputStream(uri);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Posts jObj to the wsUpdateAttachment endpoint off the UI thread, then clears the grid items
     * and starts GetAttachments to show the server's updated list.
     */
    private class AddAttachments extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Creates a dialog only when none is held; onPostExecute sets the field to null after
            // dismissing, so the next add shows a fresh dialog.
            if(pDialog == null){
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Adding Attachments...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            String addAttachmentsURL = url + "wsUpdateAttachment";
            String jsonStr = sh.makeServiceCallForJSONArray(addAttachmentsURL, ServiceHandler.POST, jObj);

            // A non-empty reply is parsed into jObj, replacing the request; an empty reply is only
            // logged, and the list is still reloaded afterwards.
            if (!jsonStr.equalsIgnoreCase("")) {
                try {
                    jObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }

            receiptImages.clear();

            new GetAttachments().execute();
        }
    }

    /**
     * Posts the delete request in jObj to the same endpoint as AddAttachments; the action_type
     * field is what distinguishes the two.
     */
    private class DeleteAttachments extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Deleting Attachments...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            String deleteAttachmentsURL = url + "wsUpdateAttachment";
            String jsonStr = sh.makeServiceCallForJSONArray(deleteAttachmentsURL, ServiceHandler.POST, jObj);

            if (!jsonStr.equalsIgnoreCase("")) {
                try {
                    jObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The selected indices are cleared in both branches because they point into
            // receiptImages, which is emptied here; only outside mode "3" is the list then
            // reloaded from the server.
            if(staticInfo.getStrMode().equalsIgnoreCase("3"))
            {
                receiptImages.clear();
                StaticInfo.getInstance().getSelectedImages().clear();
            } else {
                receiptImages.clear();
                StaticInfo.getInstance().getSelectedImages().clear();
                new GetAttachments().execute();
            }
        }
    }

    /**
     * Fetches the agent's attachment list and rebuilds the grid from it; on the first load in an
     * editable mode it may also open the camera.
     */
    private class GetAttachments extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading Attachments...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String getAttachmentsURL = StaticInfo.getInstance().getStrWebAddress() + "GetFileAttachment/" +  StaticInfo.getInstance().getStrAgentID() +"/I";
            // The URL joins the web address, GetFileAttachment, the agent id and the fixed suffix
            // I.
            String jsonStr = sh.makeServiceCall(getAttachmentsURL, 1);
            // The reply is wrapped as the value of a data field so that a top-level JSON array can
            // be read with getJSONArray; org.json accepts the single-quoted key. If parsing fails,
            // data keeps its previous value.
            String tempJSONStr = "{ 'data':" + jsonStr + "}";

            Log.d("Response: ", "> " + tempJSONStr);

            if (tempJSONStr != null){
                try {
                    JSONObject jsonObj = new JSONObject(tempJSONStr);
                    data = jsonObj.getJSONArray("data");
                    System.out.println(data.length()+ "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {
                // A fresh list replaces the old one, so a JSONException partway through leaves
                // only the items read before it.
                receiptImages = new ArrayList<>();

                // data is null when the first load failed: the grid stays empty.
                for (int i =0; data != null && i <data.length(); i++) {
                    JSONObject c = data.getJSONObject(i);
                    String imageUrl = c.getString("attach_url");

                    receiptImages.add(new ImageItem(c.getString("id"), false, imageUrl));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            gridAdapter = new GridViewAdapter(getActivity(), R.layout.grid_item_layout, receiptImages);
            gridAdapter.notifyDataSetChanged();
            gridView.invalidateViews();
            gridView.setAdapter(gridAdapter);

            // Runs at most once, because isInitialLoad is cleared below whatever the outcome.
            if (isInitialLoad) {
                if (! StaticInfo.getInstance().isRunningOnEmulator()) {
                    // Open the camera right away when there are no attachments yet
                    if (data != null && data.length() == 0) {
                        startCameraIntent();
                    }
                } else
                {
                    Toast.makeText(getActivity(), "Camera is not available in emulator", Toast.LENGTH_LONG).show();
                }

                isInitialLoad = false;
            }

        }
    }

    /**
     * Names the file JPEG_ plus a yyyyMMdd_HHmmss timestamp, an underscore and .jpg, in the shared
     * public Pictures directory. Returns null if that directory is missing and cannot be created;
     * otherwise it records the absolute path in mCurrentPhotoPath for onActivityResult. Only the
     * name is chosen here; no file is created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir;
        File image;

        storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists() && !storageDir.mkdirs()) {
            image = null;
        }
        else {
            image = new File(storageDir.getPath() + File.separator + imageFileName + ".jpg");
            mCurrentPhotoPath = image.getAbsolutePath();

            if(mCurrentPhotoPath == null)
            {
                Log.d("Robin", "mCurrentPhotoPath " + mCurrentPhotoPath);
            }
        }

        return image;
    }

    /**
     * Starts a capture only if some app handles ACTION_IMAGE_CAPTURE and a target file could be
     * named. EXTRA_OUTPUT makes the camera save the full-size photo to that file, which is why
     * onActivityResult decodes mCurrentPhotoPath rather than reading image data from the result
     * intent.
     */
    private void startCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                getParentFragment().startActivityForResult(cameraIntent, RESULT_LOAD_CAMERA);
            } else {
                Log.d("AttachmentFragment", "Null photoFile");
            }
        }
    }
}
