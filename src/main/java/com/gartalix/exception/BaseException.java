/*
 * Checked exception base that can add a fixed note to its message, chosen by matching the name of
 * a given exception class. The two-argument constructor turns the class into its toString form and
 * looks up the note. getMessage then joins the message and the note with a space.
 */
package com.gartalix.exception;

import com.gartalix.commons.util.StringUtility;

public class BaseException extends Exception{

    /**
     * The note picked from the class name; getMessage appends it only when there is one.
     */
    private String note="";

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

    /**
     * clazz must not be null. clazz.toString() gives e.g. "class java.lang.NoSuchMethodException",
     * which matches the no-such-method note.
     */
    public BaseException(String message,Class clazz) {
        super(message);
      note+=this.getMessageByExceptionName(clazz.toString());
    }

    /**
     * Example: message "load failed" with no matching class gives "load failed".
     */
    @Override
    public String getMessage() {
        if (note!=null && !note.isEmpty()){
            return super.getMessage()+" "+note;
        }
        else {
            return super.getMessage();
        }
    }

    /**
     * Keys are tried in this order and the first one StringUtility.indexOf finds wins. No match
     * returns an empty string, so getMessage leaves the message bare.
     */
    public String getMessageByExceptionName(String name){
        if (StringUtility.indexOf(name,"InstantiationException")!=-1){
            return "实例化异常";
        }
            else if(StringUtility.indexOf(name,"IllegalAccessException")!=-1){
                return "安全权限异常,请查看是否调用非公有接口";
        }
            else if(StringUtility.indexOf(name,"ClassNotFoundException")!=-1){
                return "没有找到该类";
        }
            else if(StringUtility.indexOf(name,"NoSuchMethodException")!=-1){
                return "没有找到方法";
        }
            else if(StringUtility.indexOf(name,"InvocationTargetException")!=-1){
                return "调用方法或构造方法异常";
          }
            else if(StringUtility.indexOf(name,"SecurityException")!=-1){
                return "SecurityException 错误";
          }
            else if(StringUtility.indexOf(name,"IllegalArgumentException")!=-1){
                return "参数错误";
          }
            else  {
            return "";
          }
        }

}
