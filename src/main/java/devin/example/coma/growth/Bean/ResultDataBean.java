/*
 * Server reply whose data is already parsed into a list of DataBean entries, each holding the
 * fields of one returned object.
 */
package devin.example.coma.growth.Bean;

import java.util.List;

/**
 * 服务器返回结果，data为对象列表
 */
public class ResultDataBean {
    public String result;
    public List<DataBean> data;

    public ResultDataBean() {
    }

    public static class DataBean {
        /**
         * 短信验证码
         */
        public String Code;
        /**
         * 返回信息（如上传图片的路径）
         */
        public String msg;

        public DataBean() {
        }
    }
}
