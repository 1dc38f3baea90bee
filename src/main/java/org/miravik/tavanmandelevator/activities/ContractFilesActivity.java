/*
 * Lists files already saved in a contract files folder under the public Documents directory and
 * opens a tapped file in another app. onCreate builds the folder path (API 19 and up), sets up the
 * RecyclerView, then calls setupFileManager. That method requests storage permission if read
 * access is missing and otherwise lists the folder. After a grant, onRequestPermissionsResult
 * calls setupFileManager again, which now lists the folder. The adapter reports taps through
 * onClickItem with a file name, which is joined to the same folder, turned into a FileProvider
 * content URI with a read grant, and offered through a chooser.
 */
package org.miravik.tavanmandelevator.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.ContractFilesAdapter;
import org.miravik.tavanmandelevator.util.ClickListenerItemContractFile;
import org.miravik.tavanmandelevator.util.Constants;

public class ContractFilesActivity extends AppCompatActivity  implements ClickListenerItemContractFile {

    private RecyclerView rvContractFiles;
    private ContractFilesAdapter contractFilesAdapter;
    /**
     * Ends with a separator so a bare file name can be appended directly; stays null below API 19.
     */
    private String pathContractFiles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_files);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pathContractFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()+ File.separator+Constants.PATH_DIRECTORY_CONTRACT_FILES_TLIFT+File.separator;
        }
        setupViews();
        setupFileManager();
    }

    private void setupViews(){
        rvContractFiles=(RecyclerView)findViewById(R.id.rvContractFilesActivityFiles);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rvContractFiles.setLayoutManager(linearLayoutManager);
    }

    private void setupFileManager(){
        // True means read permission is still missing; both read and write are requested, but only
        // read is checked.
        if(isCheckPermissionStorage()) {
            requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                    Constants.CODE_PERMISSION_STORAGE);
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                listFiles(pathContractFiles);
            }
        }

    }

    private void listFiles(String path) {
        File directory = new File(path);
        // listFiles returns null when the path is not a directory or cannot be read. A missing
        // folder or a null listing shows the toast, while an existing empty folder gives an empty
        // list and no toast.
        if(directory.exists() && directory.listFiles()!=null) {
            List<File> files = Arrays.asList(directory.listFiles());
            contractFilesAdapter=new ContractFilesAdapter(files,this);
            rvContractFiles.setAdapter(contractFilesAdapter);
        }else{
            Toast.makeText(this, "هنوز هیچ فایلی دانلود نشده است",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClickItem(String fileName) {
        openFileDownload(fileName);
    }

    private void openFileDownload(String fileName) {
        File file=null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            file = new File(pathContractFiles + fileName);
        }
        if(file!=null) {
            // getUriForFile needs a FileProvider registered under this authority whose configured
            // paths cover the file, otherwise it throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this,
                    "org.miravik.tavanmandelevator.provider", file);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Lets the chosen app read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, getMimeType(file.getAbsolutePath()));
            startActivity(Intent.createChooser(intent, "برای باز کردن فایل یک  برنامه را انتخاب کنید"));
        }
    }

    private String getMimeType(String url) {
        String extension = null;
        // The extension is the text after the last dot, e.g. "contract.pdf" gives "pdf" and
        // "application/pdf". For an unknown extension MimeTypeMap returns null, and the intent is
        // sent with a null type.
        String[]splited=url.split("\\.");
        extension=splited[splited.length-1];
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * On API 23 and up this returns true while read permission is not granted. Below API 23
     * permissions are granted at install time, so it returns false and the folder is listed
     * straight away.
     */
    private Boolean isCheckPermissionStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
    private Boolean isCheckRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        return requestCode == Constants.CODE_PERMISSION_STORAGE && grantResults.length > 0 && grantResults != null && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for this request code re-runs setupFileManager, which now lists the folder. A
        // denial, or any other code, shows the toast instead.
        if (isCheckRequestPermissionsResult(requestCode, grantResults))
            setupFileManager();
        else
            Toast.makeText(this, "دسترسی به فایل رد شد!", Toast.LENGTH_SHORT).show();
    }

}
