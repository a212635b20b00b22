/*
 * Renders a deal poster onto a mutable copy of a bundled background image and writes it out as a
 * JPEG. Callers pass in the avatar and QR bitmaps through setUserIcon and setMiniAppCode, then
 * call saveToFile. saveToFile runs drawAll, which paints the avatar, user name,
 * keyword-highlighted title, QR code and footer text at fixed pixel positions on one shared
 * canvas. Every text step reuses one TextPaint, so settings left by one step carry into the next:
 * drawTitle sets no color and draws with whatever color an earlier step left. saveToFile recycles
 * the avatar, QR and poster bitmaps, so each instance yields one poster.
 */
package com.ralsavex.base.share.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.dortefen.ralsavex.lib.log.util.Logger;
import com.ralsavex.base.AppResources;
import com.ralsavex.base.share.proxy.ShareInfoProxy;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealPosterImage extends ShareTask {
    private TextPaint textPaint;
    /**
     * Backing bitmap of the poster canvas; every draw step paints into it, and saveToFile
     * compresses it and then recycles it.
     */
    private Bitmap mBitmap;
    private Canvas canvas;
    /**
     * 分享信息
     */
    private ShareInfoProxy.UserShareBean shareInfo;
    /**
     * 头像
     */
    private Bitmap avatarBitmap;
    /**
     * 二维码
     */
    private Bitmap qrCodeBitmap;

    public DealPosterImage(ShareInfoProxy.UserShareBean shareInfo) {
        this.shareInfo = shareInfo;
        InputStream inputStream = null;
        try {
            inputStream = AppUtils.getAppProvider().getApplicationContext().getAssets().open("drawable/deal_poster_bg.png");
            // Canvas needs a mutable bitmap, and BitmapFactory decodes immutable ones by default,
            // so the decoded background is copied as mutable ARGB_8888.
            mBitmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(mBitmap);
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
        } catch (IOException e) {
            Logger.d("dealFailed");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The order matters because these steps share textPaint, and each one changes only some of its
     * settings.
     */
    private void drawAll() {
        drawAvatar();
        drawUserName();
        drawTitle();
        drawQrCodeImage();
        drawFooterText();
    }

    private void drawAvatar() {
        if (avatarBitmap == null || avatarBitmap.isRecycled()) {
            return;
        }
        //画默认背景底图
        canvas.save();
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.leave_message_bg_grey));
        // The grey disc has radius 62 and starts at y 298, while the avatar below has radius 60
        // and starts at y 300, so a 2-pixel grey ring shows around it.
        canvas.translate(mBitmap.getWidth() / 2 - 62, 298);
        canvas.drawCircle(62, 62, 62, textPaint);
        canvas.restore();
        int width = avatarBitmap.getWidth();
        int height = avatarBitmap.getHeight();
        canvas.save();
        canvas.translate(mBitmap.getWidth() / 2 - 60, 300);
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, width, height);
        RectF dst = new RectF(0, 0, 120f, 120f);
        // CENTER keeps the aspect ratio. For example, a 240x180 avatar is scaled by min(120/240,
        // 120/180) = 0.5 to 120x90 and moved down 15 px. The REPEAT shader then tiles the image
        // into the rest of the circle.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Paint p = new Paint();
        BitmapShader b = new BitmapShader(avatarBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        b.setLocalMatrix(matrix);
        p.setAntiAlias(true);
        p.setShader(b);
        canvas.drawCircle(60, 60, 60, p);
        canvas.restore();
    }

    private void drawUserName() {
        String userName = shareInfo.userName;
        if (AppUtils.getToolUtils().getBooleanOrDefault(userName, false)) {
            return;
        }
        // Names longer than 9 characters keep their first 8 plus "...". A 12-character name
        // becomes 11 characters, and a 9-character name is kept whole.
        if (userName.length() > 9) {
            userName = userName.substring(0, 8) + "...";
        }
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.dealPosterTextColor));
        textPaint.setTextSize(28);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        canvas.translate(mBitmap.getWidth() / 2, 440);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // FontMetrics.top is negative, so a baseline at -top puts the top of the glyphs at y 440.
        canvas.drawText(userName, 0, -fontMetrics.top, textPaint);
        canvas.restore();
    }

    /**
     * 绘制成交内容标题，匹配关键字的部分用大号字体
     */
    private void drawTitle() {
        textPaint.setTextSize(32);
        textPaint.setTextAlign(Paint.Align.LEFT);
        String title = shareInfo.appId;
        String keyword = shareInfo.desc;
        if (AppUtils.getToolUtils().getBooleanOrDefault(title, false)) {
            return;
        }
        List<MatchRange> matchRanges = new ArrayList<>();
        if (!AppUtils.getToolUtils().getBooleanOrDefault(keyword, false)) {
            // desc is compiled as a regular expression, not a literal, so regex characters in it
            // change what matches. Every match range is later drawn at size 50.
            Pattern pattern = Pattern.compile(keyword);
            Matcher matcher = pattern.matcher(title);
            matcher.reset();
            while (matcher.find()) {
                MatchRange matchRange = new MatchRange();
                matchRange.start = matcher.start();
                matchRange.end = matcher.end();
                matchRanges.add(matchRange);
            }
        }
        // Each character gets its own cell holding its size, 32 by default, so that runs of equal
        // size can be grouped later.
        CharCell[] cells = new CharCell[title.length()];
        for (int i = 0; i < cells.length; i++) {
            CharCell cell = new CharCell();
            cell.value = title.charAt(i);
            cell.size = 32;
            cells[i] = cell;
        }
        for (MatchRange matchRange : matchRanges) {
            for (int i = matchRange.start; i < matchRange.end; i++) {
                cells[i].size = 50;
            }
        }

        // Metrics are read while the size is still 32, so line spacing follows the 32 px font even
        // on lines that contain 50 px characters.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int begin = 0;
        float curWidth = 0;
        float x = 155;
        float y = 535;
        float baseOffsetY = -fontMetrics.top;
        // Widths add up one character at a time. Once the sum passes 440, characters from begin up
        // to i-1 are drawn, character i starts the next line at x 150 with the width reset to 0,
        // and y moves down by baseOffsetY + 20.
        for (int i = 0; i < title.length(); i++) {
            textPaint.setTextSize(cells[i].size);
            curWidth += textPaint.measureText(cells[i].value + "");
            if (curWidth > 440) {
                drawRuns(buildRuns(begin, i, cells), x, y, baseOffsetY);
                x = 150;
                begin = i;
                curWidth = 0;
                y = y + baseOffsetY + 20;
            }
            // The last character flushes whatever is left, from begin to the end of the title, as
            // the final line.
            if (i == title.length() - 1) {
                drawRuns(buildRuns(begin, title.length(), cells), x, y, baseOffsetY);
            }
        }
    }

    private static class CharCell {
        char value;
        int size;
    }

    private static class MatchRange {
        int start;
        int end;
    }

    /**
     * Groups cells in [s, e) into runs of equal size. For example, sizes 32,32,50,50,32 give three
     * runs: two chars at 32, two at 50, and one at 32.
     */
    private Deque<TextRun> buildRuns(int s, int e, CharCell[] cells) {
        Deque<TextRun> runs = new LinkedList<>();
        for (int i = s; i < e; i++) {
            if (runs.isEmpty()) {
                TextRun tempRun = new TextRun();
                tempRun.size = cells[i].size;
                tempRun.builder = new StringBuilder();
                tempRun.builder.append(cells[i].value);
                runs.addLast(tempRun);
            } else {
                TextRun lastText = runs.getLast();
                if (lastText.size == cells[i].size) {
                    lastText.builder.append(cells[i].value);
                } else {
                    TextRun tempRun = new TextRun();
                    tempRun.size = cells[i].size;
                    tempRun.builder = new StringBuilder();
                    tempRun.builder.append(cells[i].value);
                    runs.addLast(tempRun);
                }
            }
        }
        return runs;
    }

    /**
     * Draws the runs left to right on one baseline. After each run, x grows by that run's width
     * measured at its own size, so mixed sizes sit side by side.
     */
    private void drawRuns(Deque<TextRun> runs, float x, float y, float offsetY) {
        for (TextRun run : runs) {
            textPaint.setTextSize(run.size);
            String tempStr = run.builder.toString();
            if (run.size == 50) {
                textPaint.setTypeface(Typeface.DEFAULT);
            } else {
                textPaint.setTypeface(Typeface.DEFAULT);
            }
            canvas.save();
            canvas.translate(x, y);
            canvas.drawText(tempStr, 0, offsetY, textPaint);
            canvas.restore();
            x += textPaint.measureText(tempStr);
        }
    }

    private static class TextRun {
        int size;
        StringBuilder builder;
    }

    /**
     * Scales the QR bitmap into a 235 px square, centered horizontally, from y 765 to 1000.
     */
    private void drawQrCodeImage() {
        if (qrCodeBitmap == null || qrCodeBitmap.isRecycled()) {
            return;
        }
        //确定大小范围
        int width = qrCodeBitmap.getWidth();
        int height = qrCodeBitmap.getHeight();
        Rect src = new Rect(0, 0, width, height);
        //二维码左上角位置
        int left = (mBitmap.getWidth() - 235) / 2;
        int top = 765;
        //二维码右下角位置
        int right = left + 235;
        int bottom = top + 235;
        Rect dst = new Rect(left, top, right, bottom);
        canvas.drawBitmap(qrCodeBitmap, src, dst, null);
    }

    private void drawFooterText() {
        String text = shareInfo.path;
        textPaint.setTextSize(29);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);
        // The paint is set up before the empty check, so these settings stay on textPaint even
        // when no footer is drawn.
        textPaint.setColor(AppUtils.getAppProvider().getColor(AppResources.ColorIds.zzBlackColorForText));
        if (AppUtils.getToolUtils().getBooleanOrDefault(text, false)) {
            return;
        }
        canvas.save();
        // The footer is centered on the poster width, with the top of its glyphs at y 1030.
        canvas.translate(mBitmap.getWidth() / 2, 1030);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        canvas.drawText(text, 0, -fontMetrics.top, textPaint);
        canvas.restore();
    }

    @Override
    public void setUserIcon(Bitmap bitmap) {
        recycleBitmap(avatarBitmap);
        avatarBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void setMiniAppCode(Bitmap bitmap) {
        recycleBitmap(qrCodeBitmap);
        qrCodeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public boolean saveToFile(String filePath) {
        // Any exception while drawing makes the method return false before anything is written.
        // The avatar and QR bitmaps are recycled once they have been painted.
        try {
            drawAll();
            recycleBitmap(avatarBitmap);
            recycleBitmap(qrCodeBitmap);
        } catch (Exception e) {
            return false;
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        boolean fileSavedSuccess = false;
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            // A file that already exists counts as success and is not overwritten.
            if (!file.exists()) {
                boolean newFile = file.createNewFile();
                if (newFile) {
                    fos = new FileOutputStream(file);
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fileSavedSuccess = true;
                }
            } else {
                fileSavedSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The poster bitmap is recycled whether or not the write worked, so a second
            // saveToFile call on this instance cannot draw again.
            recycleBitmap(mBitmap);
        }
        return fileSavedSuccess;
    }
}
