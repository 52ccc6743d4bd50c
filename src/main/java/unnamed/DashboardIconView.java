/*
 * Draws one of ten small line icons in a single color, chosen by DashboardIcon ordinal. The
 * constructor builds two paths on a 20x20 grid, one stroked and one filled. onDraw scales that
 * grid to the view's shorter side and centers it. setColor recolors both paints and redraws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class DashboardIconView extends View{
    public int color;
    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Path strokePath;
    public final Path fillPath;
    
    @Override
    public final void onDraw(Canvas canvas){
        // Example: a 100x60 view gives width 60, offsetX 20 and offsetY 0. After dividing by 20
        // the scale is 3, so grid point 10,10 lands at 50,30.
        float width=Math.min(getWidth(),getHeight());
        // A zero-size view draws nothing, and returning before save keeps save and restore paired.
        if(width<=0){
            return;
        }
        canvas.save();
        var offsetX=(getWidth()-width)/2f;
        var offsetY=(getHeight()-width)/2f;
        canvas.translate(offsetX,offsetY);
        // icons are drawn on a 20x20 grid
        width/=20;
        canvas.scale(width,width);
        var path=fillPath;
        // Fill goes first so the outline is drawn over it.
        if(!path.isEmpty()){
            canvas.drawPath(path,fillPaint);
        }
        path=strokePath;
        if(!path.isEmpty()){
            canvas.drawPath(path,strokePaint);
        }
        canvas.restore();
    }
    
    public final int getColor(){
        return color;
    }
    
    public final void setColor(int value){
        // Setting the same color does nothing and avoids a needless redraw.
        if(color!=value){
            color=value;
            strokePaint.setColor(value);
            fillPaint.setColor(value);
            invalidate();
        }
    } 
    
    public DashboardIconView(Context context,DashboardIcon kind,int color){
        super(context);
        this.color=color;
        Paint paint;
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is in grid units because the canvas is scaled; at scale 3 a line is about 5
        // pixels wide.
        paint.setStrokeWidth(1.7f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        strokePaint=paint;
        
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        fillPaint=paint;

        strokePath=new Path();
        fillPath=new Path();
        switch(kind.ordinal()){
            case 0:{
                // Four 6x6 rounded squares in a two by two grid, spanning 3 to 9 and 11 to 17 on
                // each axis.
                var xs=new float[]{3f,11f};
                for(var ix=0;ix<xs.length;ix++){
                    var x=xs[ix];
                    var ys=new float[]{3f,11f};
                    for(var idx=0;idx<ys.length;idx++){
                        var y=ys[idx];
                        strokePath.addRoundRect(new RectF(x,y,x+6f,6f+y),1.6f,1.6f,Path.Direction.CW);
                    }
                }
                break;
            }
            case 1:{
                // Six rounded 3.6x5 cells: three columns starting at 2.5, 8.2 and 13.9, and two
                // rows at 4 and 11.
                var xs=new float[]{2.5f,8.2f,13.9f};
                for(var i=0;i<xs.length;i++){
                    var left=xs[i];
                    var ys=new float[]{4f,11f};
                    for(var j=0;j<ys.length;j++){
                        var top=ys[j];
                        strokePath.addRoundRect(new RectF(left,top,left+3.6f,top+5f),1.1f,1.1f,Path.Direction.CW);
                    }
                }
                break;
            }
            case 2:{
                // Three rows, each with a filled dot at x 3.6 and a line from 7 to 17.
                var ys=new float[]{5f,10f,15f};
                for(var i=0;i<ys.length;i++){
                    var y=ys[i];
                    fillPath.addCircle(3.6f,y,1.15f,Path.Direction.CW);
                    strokePath.moveTo(7f,y);
                    strokePath.lineTo(17f,y);
                }
                break;
            }
            case 3:
                // Circle of radius 5.4 spanning 4.6 to 15.4 with a filled center dot, plus four
                // short ticks outside it at top, bottom, left and right.
                strokePath.addCircle(10f,10f,5.4f,Path.Direction.CW);
                fillPath.addCircle(10f,10f,1.7f,Path.Direction.CW);
                strokePath.moveTo(10f,1.8f);
                strokePath.lineTo(10f,4.2f);
                strokePath.moveTo(10f,15.8f);
                strokePath.lineTo(10f,18.2f);
                strokePath.moveTo(1.8f,10f);
                strokePath.lineTo(4.2f,10f);
                strokePath.moveTo(15.8f,10f);
                strokePath.lineTo(18.2f,10f);
                break;
            case 4:
                // Right-pointing triangle, filled and also stroked so the round stroke joins
                // soften its corners.
                fillPath.moveTo(6.4f,4.2f);
                fillPath.lineTo(16f,10f);
                fillPath.lineTo(6.4f,15.8f);
                fillPath.close();
                strokePath.moveTo(6.4f,4.2f);
                strokePath.lineTo(16f,10f);
                strokePath.lineTo(6.4f,15.8f);
                strokePath.close();
                break;
            case 5:
                // A 300 degree arc starting at -60 leaves a 60 degree gap centered on the top. The
                // hook is drawn at the gap's right end, where the arc begins.
                strokePath.addArc(new RectF(4f,4f,16f,16f),-60f,300f);
                strokePath.moveTo(13.4f,2.6f);
                strokePath.lineTo(13.1f,5.4f);
                strokePath.lineTo(15.9f,5.9f);
                break;
            case 6:
                // A single filled 10x10 rounded square in the middle.
                fillPath.addRoundRect(new RectF(5f,5f,15f,15f),2.2f,2.2f,Path.Direction.CW);
                break;
            case 7:{
                // Three horizontal lines from x 4 to 16.
                var ys=new float[]{5.5f,10f,14.5f};
                for(var i=0;i<ys.length;i++){
                    var y=ys[i];
                    strokePath.moveTo(4f,y);
                    strokePath.lineTo(16f,y);
                }
                break;
            }
            case 8:
                // Four L-shaped marks whose corners sit at the outer points 3 and 17.
                strokePath.moveTo(3f,7.5f);
                strokePath.lineTo(3f,3f);
                strokePath.lineTo(7.5f,3f);
                strokePath.moveTo(12.5f,3f);
                strokePath.lineTo(17f,3f);
                strokePath.lineTo(17f,7.5f);
                strokePath.moveTo(17f,12.5f);
                strokePath.lineTo(17f,17f);
                strokePath.lineTo(12.5f,17f);
                strokePath.moveTo(7.5f,17f);
                strokePath.lineTo(3f,17f);
                strokePath.lineTo(3f,12.5f);
                break;
            case 9:
                // Four L-shaped marks whose corners sit inward at 7.5 and 12.5, the reverse of the
                // previous shape.
                strokePath.moveTo(3f,7.5f);
                strokePath.lineTo(7.5f,7.5f);
                strokePath.lineTo(7.5f,3f);
                strokePath.moveTo(12.5f,3f);
                strokePath.lineTo(12.5f,7.5f);
                strokePath.lineTo(17f,7.5f);
                strokePath.moveTo(17f,12.5f);
                strokePath.lineTo(12.5f,12.5f);
                strokePath.lineTo(12.5f,17f);
                strokePath.moveTo(7.5f,17f);
                strokePath.lineTo(7.5f,12.5f);
                strokePath.lineTo(3f,12.5f);
                break;
            default:
                // Any ordinal past 9 has no shape and fails construction.
                throw new AppException();
        }
    }
}
