/*
 * Shows the inspection history of one planted item: header details come from a JSON string in the
 * starting Intent, and inspection rows come from an encrypted server call. onCreate gathers a
 * device id and device name, parses the JsonString extra into the header views and code fields,
 * then runs GetDetails. GetDetails encrypts those codes with CryptLib and posts them to the
 * inspviewurl endpoint off the UI thread. It decrypts each returned row into an InspViewBean in
 * details_list and binds the list through PhotoListAdapterClass. Both the back button and toolbar
 * navigation return to ViewStatus.
 */
package nic.in.mhariyali;

import adapter.InspViewBean;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dataencryption.CryptLib;
import dataencryption.DeviceInfo;

import httphandler.HttpHandlerPostRequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspectionStatus extends AppCompatActivity {

    /**
     * Request fields shared between onCreate and GetDetails. onCreate sets imeino, dname and the
     * codes, GetDetails reads them, and the server response overwrites token.
     */
    String TAG, JsonString, imeino, dname, plant_code, species_code, activity_det_code,locality_code, city_code,token;

    TextView tot_plant, plantdate, plantheight, plantlength, cityname, localityname, speciesname, plantname, locality_landmark;

    ListView inspectionlist;
    CardView cardView;
    ArrayList<InspViewBean> details_list;
    /**
     * Created in onPreExecute and used again in doInBackground, so one CryptLib instance both
     * encrypts the request and decrypts the response.
     */
    CryptLib encdec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_status);
        TAG = Inspection.class.getSimpleName();
        try {
            cityname = (TextView) findViewById(R.id.city_name);
            localityname = (TextView) findViewById(R.id.locality_name);
            speciesname = (TextView) findViewById(R.id.species_name);
            plantname = (TextView) findViewById(R.id.plant_name);
            locality_landmark = (TextView) findViewById(R.id.locality_landmark);

            cardView = (CardView) findViewById(R.id.card_view);
            inspectionlist = (ListView) findViewById(R.id.inspectionlist);

            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The device id is only read when the phone state permission is granted.
                if (ActivityCompat.checkSelfPermission(InspectionStatus.this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imeino = telephonyManager.getDeviceId();
                }

                // Without the permission, or when the telephony id is null or empty, the
                // Settings.Secure ANDROID_ID is used instead.
                if(imeino==null || imeino.length()<=0){
                    imeino = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }

                DeviceInfo deviceInfo = new DeviceInfo(InspectionStatus.this);
                dname = deviceInfo.deviceName();

            } catch (Exception e) {
                Log.e(TAG, "main method error: On Create");
            }

            // A missing extras bundle or a missing key makes this step throw. The outer catch only
            // logs the error, so every step after the failing key is skipped.
            JsonString = getIntent().getExtras().getString("JsonString");
            JSONObject jsonObject = new JSONObject(JsonString);
            String city_name = jsonObject.getString("city_name");
            String locality_name = jsonObject.getString("locality_name");
            String species_name = jsonObject.getString("species_name");
            String plant_name = jsonObject.getString("plant_name");
            String plantation_date = jsonObject.getString("date");
            String total_plants = jsonObject.getString("total_plants");
            String plant_length = jsonObject.getString("length");
            String plant_height = jsonObject.getString("height");
            String landmark = jsonObject.getString("landmark");

            // The codes and token are kept in fields because onPreExecute reads them to build the
            // request body.
            city_code = jsonObject.getString("city_code");
            locality_code = jsonObject.getString("locality_code");
            species_code = jsonObject.getString("species_code");
            plant_code = jsonObject.getString("plant_code");
            activity_det_code = jsonObject.getString("detcode");
            token = jsonObject.getString("token");

            cityname.setText(city_name);
            locality_landmark.setText(landmark);
            localityname.setText(locality_name);
            speciesname.setText(species_name);
            plantname.setText(plant_name);

            // execute runs onPreExecute right here on the UI thread, which shows the progress
            // dialog. It then returns, and the toolbar is set up while doInBackground waits for
            // the server.
            new GetDetails().execute();

            Toolbar toolbar = (Toolbar) this.findViewById(R.id.inspection_toolbar);
            this.setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goback();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "error: Exception");
        }
    }

    @Override
    public void onBackPressed() {
        goback();
    }

    /**
     * Both the back button and the toolbar arrow come here. It starts a new ViewStatus and
     * finishes this activity instead of popping the back stack.
     */
    void goback() {
        Intent next = new Intent(InspectionStatus.this, ViewStatus.class);
        startActivity(next);
        System.gc();
        finish();
    }


    /**
     * Shows a modal message that back presses and outside taps cannot dismiss; only the OK button
     * closes it.
     */
    public void alertdialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InspectionStatus.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Each run has three steps. onPreExecute, on the UI thread, builds the encrypted body.
     * doInBackground makes the blocking POST and fills details_list. onPostExecute, back on the UI
     * thread, shows the result. The steps share reqbody, edtvalue and dialog.
     */
    public class GetDetails extends AsyncTask<Void, Void, Void> {

        String reqbody, edtvalue;
        Dialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // A new list for each run, so rows from an earlier run are not carried over.
                details_list = new ArrayList<InspViewBean>();
                dialog = new Dialog(InspectionStatus.this);
                dialog.setContentView(R.layout.progressbarlayout);
                dialog.setCancelable(false);
                dialog.show();

                encdec = new CryptLib();
                JSONObject jsonCredentials = new JSONObject();
                jsonCredentials.put("imeino", imeino);
                jsonCredentials.put("dname", dname);
                jsonCredentials.put("captcha", "no captcha");
                jsonCredentials.put("token",token);
                jsonCredentials.put("city_code", city_code);
                jsonCredentials.put("loc_code", locality_code);
                jsonCredentials.put("species_code", species_code);
                jsonCredentials.put("plant_code", plant_code);
                jsonCredentials.put("activity_det_code", activity_det_code);

                // The whole credentials object is encrypted as one string and sent wrapped as a
                // JSON object whose only key is reqValue.
                String encreq = encdec.encString(jsonCredentials.toString());
                JSONObject req = new JSONObject();
                req.put("reqValue", encreq);
                reqbody = req.toString();

            } catch (Exception e) {
                Log.e(TAG, "Couldn't get json from server.");
            }
        }

        @Override
        protected Void doInBackground(Void... arg) {
            // The endpoint comes from the inspviewurl string resource.
            String url = getResources().getString(R.string.inspviewurl);
            Log.e(TAG, "Req from url:" + url);
            HttpHandlerPostRequestBody sh = new HttpHandlerPostRequestBody();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url,reqbody);
            Log.e(TAG, "Response from url:" + jsonStr);


            // A null response leaves details_list empty and edtvalue null, and onPostExecute
            // handles both.
            if (jsonStr != null) {
                try {
                    // The response must be a JSON array of objects whose fields are each
                    // encrypted. Every field is decrypted before it is stored in the bean.
                    JSONArray jsnobject = new JSONArray(jsonStr);
                    Log.e(TAG, "Response from url:-");

                    for (int i = 0; i < jsnobject.length(); i++) {
                        JSONObject json = jsnobject.getJSONObject(i);

                        // edtvalue is overwritten on every row, so after the loop it holds the EDT
                        // of the last row. onPostExecute uses that value to choose between the
                        // not-found message and the list.
                        edtvalue = encdec.decString(json.getString("EDT"));
                        String condition = encdec.decString(json.getString("PLANT_CONDITION"));
                        String height = encdec.decString(json.getString("HEIGHT"));
                        String desc = encdec.decString(json.getString("PLANT_DESC"));
                        String inspectioncode = encdec.decString(json.getString("INSPECTION_CODE"));
                        // Each row carries its own token, and this field is replaced row by row,
                        // so it ends with the last row's value.
                        token = encdec.decString(json.getString("token"));

                        InspViewBean getres = new InspViewBean();
                        getres.setEDT(edtvalue);
                        getres.setCondition(condition);
                        getres.setHEIGHT(height);
                        getres.setDesc(desc);
                        getres.setINSPECTION_CODE(inspectioncode);

                        details_list.add(getres);
                    }
                } catch (Exception e) {
                    // A parse or decrypt failure stops the loop. edtvalue is dropped so that
                    // onPostExecute shows the failure, not the rows added before it as the list.
                    edtvalue = null;
                    Log.e(TAG, " Json parsing error: ");
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try{
                    // An EDT of "0" marks the not-found reply. If no row was parsed or a row
                    // failed, edtvalue is null, equals throws, and the inner catch shows the
                    // generic exception_msg alert instead.
                    if (edtvalue.equals("0")) {
                        String msg = "Activity Details not found";
                        alertdialog(msg);
                    }else{
                        inspectionlist.setAdapter(new PhotoListAdapterClass(InspectionStatus.this, details_list));
                    }
                }catch (Exception e){
                    String msg = getString(R.string.exception_msg);
                    alertdialog(msg);
                }
            } catch (Exception e) {
                String msg = getString(R.string.exception_msg);
                alertdialog(msg);
            }

        }

    }

    /**
     * Binds InspViewBean rows to inspview_layout through a view holder. Only freshly inflated rows
     * are filled; a recycled view is returned unchanged.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;
        ArrayList<InspViewBean> listvalue;
        private LayoutInflater inflater;
        /**
         * Position of the last tapped card, read from the card's tag. It stays -1 until a card is
         * tapped.
         */
        private int selectedPosition = -1;


        public ListViewAdapter(Context context, ArrayList<InspViewBean> listvalue) {
            this.context = context;
            this.listvalue = listvalue;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listvalue.size();
        }

        @Override
        public Object getItem(int position) {
            return listvalue.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            // A recycled view is returned as it is
            if (arg1 == null) {
                ViewHolder holder = new ViewHolder();
                View view = inflater.inflate(R.layout.inspview_layout, arg2, false);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.condition = (TextView) view.findViewById(R.id.condition);
                holder.height = (TextView) view.findViewById(R.id.height);
                holder.remark = (TextView) view.findViewById(R.id.remark);
                holder.card_view = (CardView) view.findViewById(R.id.card_view);
                ImageView imageView = (ImageView) view.findViewById(R.id.plant_imageview);

                view.setTag(holder);
                // Setting all values of list view
                holder.date.setTag(position);
                holder.condition.setTag(position);
                holder.height.setTag(position);
                holder.remark.setTag(position);
                holder.card_view.setTag(position);
                InspViewBean inspvwbean = listvalue.get(position);
                holder.date.setText(inspvwbean.getEDT());
                holder.condition.setText(inspvwbean.getCondition());
                holder.height.setText(inspvwbean.getHEIGHT());
                holder.remark.setText(inspvwbean.getDesc());

                String inspcode = inspvwbean.getINSPECTION_CODE();
                // The image URL is the inspgetimageurl resource with the inspection code appended.
                // For example, code 17 gives that prefix followed directly by 17.
                String url = context.getResources().getString(R.string.inspgetimageurl) + inspcode;

                new ImageLoader(context).DisplayImage(url, R.mipmap.image_icon, imageView);
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemCheckChanged(v);
                        getSelectedItem();
                    }
                });
                arg1 = view;
            }

            return arg1;
        }

        private void itemCheckChanged(View v) {
            selectedPosition = (Integer) v.getTag();
        }

        public void getSelectedItem() {
            int pos = selectedPosition;
        }

        private class ViewHolder {
            private TextView date, condition, height, remark;
            private CardView card_view;
        }
    }

    /**
     * This is the adapter onPostExecute uses. Unlike ListViewAdapter, it inflates and binds a new
     * row on every getView call and ignores the view passed in, which is the behaviour the
     * ViewHolder lint suppression covers.
     */
    public class PhotoListAdapterClass extends ArrayAdapter<InspViewBean> {
        private int selectedPosition = -1;
        private Context context;
        ArrayList<InspViewBean> listvalue;

        public PhotoListAdapterClass(Context context, ArrayList<InspViewBean> listvalue) {
            // super receives the same list object, so ArrayAdapter's count and items follow
            // listvalue.
            super(context, R.layout.inspview_layout, listvalue);
            this.context = context;
            this.listvalue = listvalue;
        }


        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.inspview_layout, parent, false);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.condition = (TextView) view.findViewById(R.id.condition);
            holder.height = (TextView) view.findViewById(R.id.height);
            holder.remark = (TextView) view.findViewById(R.id.remark);
            holder.card_view = (CardView) view.findViewById(R.id.card_view);
            ImageView imageView = (ImageView) view.findViewById(R.id.plant_imageview);

            view.setTag(holder);
            holder.date.setTag(position);
            holder.condition.setTag(position);
            holder.height.setTag(position);
            holder.remark.setTag(position);
            holder.card_view.setTag(position);
            InspViewBean viewres = listvalue.get(position);
            holder.date.setText(viewres.getEDT());
            holder.condition.setText(viewres.getCondition());
            holder.height.setText(viewres.getHEIGHT());
            holder.remark.setText(viewres.getDesc());
            String incscode = viewres.getINSPECTION_CODE();
            String url = context.getResources().getString(R.string.inspgetimageurl) + incscode;

            // A new ImageLoader is created for each row. It receives the URL, the
            // R.mipmap.image_icon resource and this row's ImageView.
            ImageLoader imgloader = new ImageLoader(context);
            imgloader.DisplayImage(url, R.mipmap.image_icon, imageView);

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCheckChanged(v);
                    getSelectedItem();
                }
            });

            return view;

        }

        private void itemCheckChanged(View v) {
            // The tags set in getView are Integer positions, and this cast depends on that.
            selectedPosition = (Integer) v.getTag();
        }

        public void getSelectedItem() {
            int pos = selectedPosition;
        }

        private class ViewHolder {
            private TextView date, condition, height, remark;
            private CardView card_view;
        }
    }
}
