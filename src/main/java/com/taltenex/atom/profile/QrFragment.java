/*
 * Shows a QR code of the account id passed through newInstance. onCreateView reads the int back
 * from the arguments and encodes its decimal text with ZXing. It then copies the module matrix
 * into a pixel array and sets the resulting bitmap on the layout's image view.
 */
package com.taltenex.atom.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltenex.atom.R;

/**
 * The member's credential: a QR code of the account id, shown at the gym's entrance.
 */
public class QrFragment extends Fragment {

    /**
     * Width and height in pixels of both the matrix and the bitmap.
     */
    private static final int SIZE = 400;

    public static QrFragment newInstance(int accountId) {
        Bundle args = new Bundle();
        args.putInt("accountId", accountId);
        QrFragment fragment = new QrFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr, container, false);
        // Relies on newInstance having set the arguments. For example, id 42 is encoded as the
        // text "42".
        String content = String.valueOf(getArguments().getInt("accountId"));
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Pixels are in row-major order, so (x, y) sits at y * SIZE + x; for x = 3, y
                    // = 2 the index is 803.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            ((ImageView) view.findViewById(R.id.imageViewQr)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the image view keeps its layout content, and the view is
            // still returned.
            e.printStackTrace();
        }
        return view;
    }
}
