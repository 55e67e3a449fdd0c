/*
 * Advances a recording workflow by one node. Given the ordered list of Flow nodes and the index of
 * the current one, nextStep opens the screen that handles the next node's nodeCode, or the upload
 * screen after the last node, and finishes the current Activity. The flow list, target index and
 * node attributes travel to the next screen as Intent extras, so the receiving screen gets the
 * whole list and its own position.
 */
package com.solbevex.app.manager;

import android.app.Activity;
import android.content.Intent;

import com.solbevex.app.workflow.activity.AuthCodeActivity;
import com.solbevex.app.workflow.activity.BluetoothActivity;
import com.solbevex.app.workflow.activity.CameraHead2Activity;
import com.solbevex.app.workflow.activity.CameraPapersActivity;
import com.solbevex.app.workflow.activity.ElectronicSignatureActivity;
import com.solbevex.app.workflow.activity.FileUploadActivity;
import com.solbevex.app.workflow.activity.H5Activity;
import com.solbevex.app.workflow.activity.QuestionnaireActivity;
import com.solbevex.app.workflow.activity.Record2Activity;
import com.solbevex.app.workflow.bean.Flow;
import com.solbevex.app.workflow.bean.FlowNodeAttribute;
import com.solbevex.app.workflow.wxcamera.SCameraActivity;

import java.util.ArrayList;

/**
 * 类Description:主要用来处理录制步骤的跳转问题
 *
 */

public class NextStepManager {
    private ArrayList<Flow> flowList;
    private int currentPosition;
    private Activity activity;
    private ArrayList<FlowNodeAttribute> flowNodeAttributes;
    public NextStepManager(Activity activity, ArrayList<Flow> flowList, int currentPosition, ArrayList<FlowNodeAttribute> nodeAttributes) {
        this.flowList = flowList;
        this.activity = activity;
        this.currentPosition=currentPosition;
        this.flowNodeAttributes=nodeAttributes;
    }
    /*流程节点的跳转下一步*/
    public void nextStep() {
        Flow flow;
        int size=flowList.size();
        //判断当前position位置是否等于留存步骤的长度
        if(currentPosition<size-1){
            int nextPosition=currentPosition+1;
            flow=flowList.get(nextPosition);
            switch (flow.nodeCode){
               // The four photo node codes fall through to the same camera screen.
               case "REPEATEDLY_PHOTO":
                   //重复拍摄模式下
               case  "A4PHOTO":
                   //A4拍摄
               case "COMMONPHOTO":
                   //普通的四方形拍摄
               case"CARDPHOTO":
                   enterActivity(nextPosition,CameraPapersActivity.class);
                   break;
               case "HEADPHOTO":
                   //带头像模式的拍摄
                   enterActivity(nextPosition, CameraHead2Activity.class);
                   break;
               case "IDCAREAD":
                   //身份证采集
                   enterActivity(nextPosition, BluetoothActivity.class);
                   break;
               case  "RECORD":
                   //录音
                   enterActivity(nextPosition,Record2Activity.class);
                   break;
               case "VIDEO":
                   //视频
                   enterActivity(nextPosition, SCameraActivity.class);
                   break;
               case "AUTOGRAPH":
                   //电子签名
                   enterActivity(nextPosition, ElectronicSignatureActivity.class);
                   break;
                case "H5READ":
                    //H5页面节点采集
                    enterActivity(nextPosition, H5Activity.class);
                    break;
                // Both verification codes fall through to the same code-entry screen.
                case "DAYVERIFICATION2":
                        //日常验证验证码的重复获取
                case  "DAYVERIFICATION":
                        //日常验证验证码的获取
                    enterActivity(nextPosition, AuthCodeActivity.class);
                    break;
                case "QUESSURVEY":
                    //调查问卷节点
                    enterActivity(nextPosition,QuestionnaireActivity.class);
                    break;
           }
        }else if(currentPosition==size-1){
           Intent intent=new Intent(activity, FileUploadActivity.class);
           intent.putParcelableArrayListExtra("flowList", flowList);
           activity.startActivity(intent);
           activity.finish();
       }
    }

    /**
     * Passes the full list, the target index under currentPosition and the attributes under
     * nodeAttribute, then finishes the caller so that pressing back does not return to the
     * previous node's screen.
     */
    private void enterActivity(int position,Class<?> className){
        Intent intent=new Intent(activity,className);
        intent.putParcelableArrayListExtra("flowList",flowList);
        intent.putExtra("currentPosition",position);
        intent.putParcelableArrayListExtra("nodeAttribute",flowNodeAttributes);
        activity.startActivity(intent);
        activity.finish();
    }
}
