/*
 * Runs a TensorFlow Lite classifier that turns one face image into an expression type and a
 * confidence. Builder supplies the context, the model path and the Options. initSdk loads the
 * config and the interpreter, then sizes the buffers. Each recognize resizes, grays and normalizes
 * the image into mInputImageBuffer. infer runs the model and fills mResultMap with per-type scores
 * scaled to 0–100. getBestExpression takes the highest score and can smooth it through a FerCache.
 * The object counts as initialized while mTfLite is non-null. Its buffers and map are reused
 * across calls without synchronization.
 */
package com.brirevan.fersdk.basic.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brirevan.fersdk.basic.bean.FerCache;
import com.brirevan.fersdk.basic.bean.FerConfig;
import com.brirevan.fersdk.basic.bean.FerIndex;
import com.brirevan.fersdk.basic.bean.FerResult;
import com.brirevan.fersdk.basic.data.ColorSupportType;
import com.brirevan.fersdk.basic.data.CommonConstant;
import com.brirevan.fersdk.basic.data.FerSdkInitResult;
import com.brirevan.fersdk.basic.data.FerType;
import com.brirevan.fersdk.basic.data.InferDevice;
import com.brirevan.fersdk.basic.data.SDKState;
import com.brirevan.fersdk.basic.interfaces.IFerSDKApi;
import com.brirevan.fersdk.basic.util.FerUtil;
import com.brirevan.fersdk.util.FerLogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;
import org.tensorflow.lite.gpu.CompatibilityList;
import org.tensorflow.lite.gpu.GpuDelegate;
import org.tensorflow.lite.nnapi.NnApiDelegate;
import org.tensorflow.lite.support.common.FileUtil;
import org.tensorflow.lite.support.common.TensorOperator;
import org.tensorflow.lite.support.common.TensorProcessor;
import org.tensorflow.lite.support.common.ops.NormalizeOp;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.image.ops.ResizeOp;
import org.tensorflow.lite.support.image.ops.TransformToGrayscaleOp;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public class FerSDK implements IFerSDKApi {

    private final static String TAG = "FerSDK";

    /**
     * 模型路径，或文件夹路径
     */
    private String mModelFolderPath;
    /**
     * 算法内部多线程并发执行的数量
     */
    private int mNumThreads = CommonConstant.DEFAULT_THREAD_NUM;
    /**
     * @see InferDevice
     */
    private int mInferDevice;
    /**
     * 是否打开平滑滤镜
     */
    private boolean mSwitchSmoothFilter;
    /**
     * 平滑缓存的大小 (缓存越大，切换表情时越平滑 ）
     */
    private int mSmoothCacheSize;
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 模型输入的宽
     */
    private int mInputImgSizeX;
    /**
     * 模型输入的高
     */
    private int mInputImgSizeY;
    /**
     * 配置
     */
    private FerConfig mFerConfig;
    /**
     * 处理 rgb 图像预处理器
     */
    private ImageProcessor mRgbImagePreProcessor;
    /**
     * 模型实例
     */
    private Interpreter mTfLite;
    /**
     * 输入 buffer
     */
    private TensorImage mInputImageBuffer;
    /**
     * 输出 buffer
     */
    private TensorBuffer mOutputProbabilityBuffer;
    /**
     * 模型输出校准
     */
    private TensorProcessor mProbabilityProcessor;
    /**
     * GPU 代理
     */
    private GpuDelegate mGpuDelegate;
    /**
     * NNAPI 代理，api 大于 27 时使用
     * */
    private NnApiDelegate mNnApiDelegate;
    /**
     * 平滑滤镜
     */
    private FerCache mFerCache;
    /**
     * NormalizeOp computes (x - mean) / std, so a pixel of 255 becomes 1.0 and 51 becomes 0.2.
     */
    private final static float IMAGE_MEAN = 0.0f;
    private final static float IMAGE_STD = 255.0f;
    /*
     * 输出校准
     */
    private final static float PROBABILITY_MEAN = 0.0f;
    /**
     * With mean 0 and std 1, the output probabilities pass through unchanged: 0.73 stays 0.73.
     */
    private final static float PROBABILITY_STD = 1.0f;
    /**
     * 图像 RGB 或 RGBA 的 shape
     */
    private int[] mRgbShape;
    /**
     * key 表情类型
     * value 置信度
     */
    Map<Integer, Float> mResultMap;


    /**
     * Construction goes only through Builder. mResultMap is created once here and refilled by
     * every infer call.
     */
    private FerSDK(Options configuration) {
        mResultMap = new HashMap<>();
        initOptions(configuration);
    }

    @Override
    public int getSDKState() {
        // The state follows only from whether an interpreter exists, so it returns to IDLE after
        // release.
        return hasInit() ? SDKState.INIT_DONE : SDKState.IDLE;
    }

    @FerSdkInitResult
    @Override
    public int initSdk() {
        int initModel = initModel();
        FerLogUtil.i(TAG, "initSdk: result: " + initModel);
        return initModel;
    }

    @Override
    public int getDefaultType() {
        // Before a config has loaded, this falls back to NEUTRAL.
        return (mFerConfig != null) ? mFerConfig.getDefaultType() : FerType.NEUTRAL;
    }

    @Override
    public Set<Integer> getSupportTypes() {
        // Returns null until initSdk has loaded the config.
        return (mFerConfig != null) ? mFerConfig.getSupportTypes() : null;
    }

    @Override
    public FerResult recognize(Bitmap bitmap) {
        // Without a model, no inference runs. A pooled result with the default type at confidence
        // 100 is returned, and the caller owns it.
        if (!hasInit()) {
            FerLogUtil.w(TAG, "recognize: sdk has not init!");
            FerResult ferResult = FerResult.obtain();
            ferResult.setResult(getDefaultType(), CommonConstant.MAX_TYPE_CONFIDENCE);
            return ferResult;
        }
        // Preprocessing must come first: it leaves the prepared image in mInputImageBuffer, which
        // infer reads.
        preProcessBitmap(bitmap);
        return getBestExpression(infer());
    }

    @Override
    public FerResult recognize(int[] img, int imgWidth, int imgHeight, int colorSupportType) {
        if (!hasInit()) {
            FerLogUtil.w(TAG, "recognize: sdk has not init!");
            FerResult ferResult = FerResult.obtain();
            ferResult.setResult(getDefaultType(), CommonConstant.MAX_TYPE_CONFIDENCE);
            return ferResult;
        }
        preProcessImage(img, imgWidth, imgHeight, colorSupportType);
        return getBestExpression(infer());
    }

    private Map<Integer, Float> infer() {
        // rewind resets the output buffer's position to 0, so each run writes its scores from the
        // start of the buffer.
        mTfLite.run(mInputImageBuffer.getBuffer(), ((Buffer) mOutputProbabilityBuffer.getBuffer()).rewind());
        mOutputProbabilityBuffer = mProbabilityProcessor.process(mOutputProbabilityBuffer);
        // 识别结果
        float[] ferProbability = mOutputProbabilityBuffer.getFloatArray();
        // For each FerIndex, the score at its output position is stored under its type, scaled by
        // 100. An output of 0.73 becomes 73. The same map object is returned on every call, and
        // values from the previous call are overwritten only for the types listed in the config.
        Set<FerIndex> ferIndexes = mFerConfig.getIndexes();
        for (FerIndex ferIndex : ferIndexes) {
            mResultMap.put(ferIndex.getType(),
                    ferProbability[ferIndex.getIndex()] * CommonConstant.MAX_TYPE_CONFIDENCE);
        }
        return mResultMap;
    }

    @Override
    public void release() {
        // The interpreter is closed before the delegates it was built with.
        if(mTfLite != null) {
            mTfLite.close();
            mTfLite = null;
        }

        if(mGpuDelegate != null) {
            mGpuDelegate.close();
            mGpuDelegate = null;
        }

        if(mNnApiDelegate != null) {
            mNnApiDelegate.close();
            mNnApiDelegate = null;
        }
        // After this, hasInit is false, so recognize returns the default result, and a smoothing
        // ring would start empty.
        mFerCache = null;
        mContext = null;
        FerLogUtil.i(TAG, "release sdk.");
    }

    private void initOptions(Options options) {
        FerLogUtil.i(TAG, "initOptions: " + options);
        // Null options fall back to the defaults of a new Options.
        if (options == null) {
            options = new Options();
        }
        this.mNumThreads = options.getNumThreads();
        this.mInferDevice = options.getInferDevice();
        this.mSwitchSmoothFilter = options.isSwitchSmoothFilter();
        // With smoothing off, mSmoothCacheSize stays 0; it is read only on the smoothing path.
        if (mSwitchSmoothFilter) {
            this.mSmoothCacheSize = options.getSmoothCacheSize();
        }
    }

    @FerSdkInitResult
    private int initModel() {
        // A second initSdk call returns SUCCESS without loading anything again.
        if (hasInit()) {
            return FerSdkInitResult.SUCCESS;
        }
        // The delegate and thread count are set on these options before the interpreter is built
        // from them.
        Interpreter.Options options = new Interpreter.Options();
        // 初始化文装模型的设备
        initInferDevice(options);
        // 设置模型推理线程数
        options.setNumThreads(mNumThreads);

        // 1. 读取配置文件
        mFerConfig = FerUtil.loadFerConfig(mContext, mModelFolderPath);
        // A missing or unreadable config stops initialization before the model is loaded.
        if (mFerConfig == null) {
            return FerSdkInitResult.MODEL_CONFIG_ERROR;
        }

        // 2. 加装模型
        mTfLite = loadModel(options);
        if (mTfLite == null) {
            return FerSdkInitResult.MODEL_LOAD_ERROR;
        }

        // 3. 初始化模型输入、输出
        initModelInputOutput();

        // 4. 创建输出处理器
        createProcessor();

        // The image preprocessor is built later, on the first recognize, once the input size is
        // known.
        return FerSdkInitResult.SUCCESS;
    }

    private void createProcessor() {
        mProbabilityProcessor = new TensorProcessor.Builder()
                .add(getPostprocessorNormalizeOp())
                .build();
    }

    private void initModelInputOutput() {
        /*
         * 输入数据
         */
        // 输入尺寸 rgb，仅获取宽与高
        int inputImageShape[] = mTfLite.getInputTensor(0).shape();
        // The input shape is read as [batch, size X, size Y, channels]. For [1, 64, 64, 1], X and
        // Y are both 64.
        mInputImgSizeX = inputImageShape[1];
        mInputImgSizeY = inputImageShape[2];
        FerLogUtil.d(TAG, "initModel: InputImageSizeX: " + mInputImgSizeX
                + ", mInputImgSizeY: " + mInputImgSizeY);
        // 输入图像数据类型
        DataType inputImgDataType = mTfLite.getInputTensor(0).dataType();
        // The buffer keeps the model's input data type, so loaded images are converted to it.
        mInputImageBuffer = new TensorImage(inputImgDataType);
        FerLogUtil.d(TAG, "initModel: Input Data Type: " + inputImgDataType);


        /*
         * 输出数据
         */
        Tensor outputProbabilityTensor = mTfLite.getOutputTensor(0);
        // 输出尺寸
        int[] probabilityShape = outputProbabilityTensor.shape();
        // 输出数据类型
        DataType probabilityDataType = outputProbabilityTensor.dataType();
        // 输出类别数量
        FerLogUtil.d(TAG, "initModel: NUM_CLASSES: "
                + probabilityShape[1]);
        // The output shape is [1, N], where N is the number of classes. The buffer has a fixed
        // size and is rewritten in place by each run.
        mOutputProbabilityBuffer = TensorBuffer.createFixedSize(probabilityShape, probabilityDataType);
    }

    @Nullable
    private Interpreter loadModel(Interpreter.Options options) {
        // A null or empty path gives null, which initModel reports as MODEL_LOAD_ERROR.
        if (TextUtils.isEmpty(mModelFolderPath)) {
            return null;
        }
        String modelPath = FerUtil.generateModelPath(mModelFolderPath);
        Interpreter newInstance = null;
        // A path starting with "assets:/" is memory-mapped from the app assets. Any other path is
        // read as a file.
        if (modelPath.startsWith(CommonConstant.ASSET_PREFIX)) {
            // -------- 从 asset 文件夹加载
            if (FerUtil.isAssetFileExists(mContext, modelPath)) {
                try {
                    // replace removes every occurrence of the prefix. "assets:/fer/model.tflite"
                    // becomes "fer/model.tflite".
                    String assetName = modelPath.replace(CommonConstant.ASSET_PREFIX, "");
                    MappedByteBuffer modelBuffer = FileUtil.loadMappedFile(mContext, assetName);
                    newInstance = new Interpreter(modelBuffer, options);
                } catch (IOException e) {
                    // A read failure is logged, and null is returned.
                    FerLogUtil.e(TAG, "initModel: ", e);
                }
            } else {
                FerLogUtil.i(TAG, "loadModel: model is not exist. model path: "
                        + modelPath);
            }
        } else {
            // -------- 从 sd 卡加载文件
            if (FileUtils.isFileExists(modelPath)) {
                newInstance = new Interpreter(new File(modelPath), options);
            } else {
                FerLogUtil.i(TAG, "loadModel: model is not exist. model path: "
                        + modelPath);
            }
        }
        return newInstance;
    }

    private void initInferDevice(Interpreter.Options options) {
        // There is no default branch, so any other device value adds no delegate and leaves
        // XNNPACK unset.
        switch (mInferDevice) {
            case InferDevice.GPU:
                // GPU
                CompatibilityList compatList = new CompatibilityList();
                // The GPU delegate is used only when the compatibility list accepts this device;
                // otherwise the CPU path with XNNPACK is used.
                if (compatList.isDelegateSupportedOnThisDevice()) {
                    GpuDelegate.Options delegateOptions = compatList.getBestOptionsForThisDevice();
                    mGpuDelegate = new GpuDelegate(delegateOptions);
                    options.addDelegate(mGpuDelegate);
                    FerLogUtil.d(TAG, "initModel: GPU init.");
                } else {
                    // GPU 不支持，则默认使用 CPU
                    options.setUseXNNPACK(true);
                    FerLogUtil.d(TAG, "GPU not supported. Default to CPU.");
                }
                break;

            case InferDevice.NNAPI:
                // O_MR1 is API 27, so the NNAPI delegate needs API 28 or higher.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    mNnApiDelegate = new NnApiDelegate();
                    options.addDelegate(mNnApiDelegate);
                    options.setUseNNAPI(true);
                    FerLogUtil.d(TAG, "initModel: NnApi init.");
                } else {
                    options.setUseXNNPACK(true);
                    FerLogUtil.d(TAG, "NnApi not supported. Default to CPU.");
                }
                break;

            case InferDevice.CPU:
                options.setUseXNNPACK(true);
                FerLogUtil.d(TAG, "initModel: CPU init.");
        }

    }

    /**
     * Built once, on first use, because it needs the input size set by initModelInputOutput. It
     * resizes the image to shape[1] by shape[2] with nearest neighbour, converts it to a single
     * gray channel, then divides each value by 255.
     */
    private void initRgbImgPreProcessor() {
        if (mRgbImagePreProcessor != null) {
            return;
        }
        mRgbImagePreProcessor = new ImageProcessor.Builder()
                .add(new ResizeOp(mInputImgSizeX, mInputImgSizeY,
                        ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
                .add(new TransformToGrayscaleOp())
                .add(getPreprocessNormalizeOp())
                .build();
    }

    // region 工具方法 -------------------------------------------------------------------------------

    private boolean hasInit() {
        return mTfLite != null;
    }

    // endregion 工具方法 ----------------------------------------------------------------------------

    // region 数据预处理 -----------------------------------------------------------------------------
    private TensorOperator getPostprocessorNormalizeOp() {
        return new NormalizeOp(PROBABILITY_MEAN, PROBABILITY_STD);
    }

    /**
     * Subtracting IMAGE_MEAN and dividing by IMAGE_STD maps the pixel range 0–255 to 0–1.
     */
    protected TensorOperator getPreprocessNormalizeOp() {
        return new NormalizeOp(IMAGE_MEAN, IMAGE_STD);
    }

    private void preProcessBitmap(Bitmap bitmap) {
        initRgbImgPreProcessor();
        // The processor's output replaces the field, and that replacement is the buffer infer
        // reads.
        mInputImageBuffer.load(bitmap);
        mInputImageBuffer = mRgbImagePreProcessor.process(mInputImageBuffer);
    }

    private void preProcessImage(int[] img, int imgWidth, int imgHeight,
                                 @ColorSupportType int colorSupportType) {
        initRgbImgPreProcessor();
        // 加载图像，并转换为灰度图片
        switch (colorSupportType) {
            case ColorSupportType.RGBA:
                // The ints are read as ARGB_8888 colours of a width × height image, so the array
                // must hold at least width × height values. A new Bitmap is created on each call.
                Bitmap rgbaBitmap = Bitmap.createBitmap(img, imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
                mInputImageBuffer.load(rgbaBitmap);
                break;

            case ColorSupportType.RGB:
                // RGB data is loaded with shape [height, width, 3], so the array length must equal
                // height × width × 3.
                mInputImageBuffer.load(img, getRgbShape(imgWidth, imgHeight));
                break;

            // For any other value, nothing new is loaded, and processing and inference run on
            // whatever the buffer already holds.
            default:
                // 其他格式不处理
        }
        mInputImageBuffer = mRgbImagePreProcessor.process(mInputImageBuffer);
    }

    /**
     * One array is reused across calls. Its shape is [height, width, 3].
     */
    private int[] getRgbShape(int width, int height) {
        // A single shape array is reused and overwritten, so the returned array must not be kept
        // between calls.
        if (mRgbShape == null) {
            mRgbShape = new int[3];
        }
        mRgbShape[0] = height;
        mRgbShape[1] = width;
        mRgbShape[2] = 3;
        return mRgbShape;
    }
    // endregion 数据预处理 --------------------------------------------------------------------------

    // region 后处理 -------------------------------------------------------------------------------

    private FerResult getBestExpression(Map<Integer, Float> ferResult) {
        // Picks the highest score. Starting at -1 lets any score of 0 or more win. Ties keep the
        // first entry in HashMap order. For {0: 12.5, 2: 80.1, 1: 7.4}, the result is type 2 at
        // 80.1. An empty map gives the default type at -1.
        int outFerType = mFerConfig.getDefaultType();
        float maxConfidence = -1.0f;
        for (Map.Entry<Integer, Float> entry : ferResult.entrySet()) {
            if (entry.getValue() > maxConfidence) {
                maxConfidence = entry.getValue();
                outFerType = entry.getKey();
            }
        }

        if (mSwitchSmoothFilter) {
            if (mFerCache == null) {
                // The ring is created on the first smoothed result, with the size taken from the
                // options.
                mFerCache = new FerCache(mFerConfig.getDefaultType(), mSmoothCacheSize);
            }
            mFerCache.add(outFerType, maxConfidence);
            // The returned result comes from the ring's vote, not from this frame alone.
            return mFerCache.getBestFer();

        } else {
            // Without smoothing, the frame's own top type and score are returned in a pooled
            // object that the caller owns.
            FerResult result = FerResult.obtain();
            result.setResult(outFerType, maxConfidence);
            return result;
        }
    }
    // endregion 后处理 ----------------------------------------------------------------------------

    public static final class Builder {
        private Context context;
        private String modelFolderPath;
        private Options options;

        public Builder() {

        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * @param modelFolderPath 模型文件夹路径或者模型具体路径。
         *                        sdcard 中的文件路径，调用方需保证模型文件夹或文件已经存在
         *                        assets 文件，为了方便使用的时候进行文件路径校验，以 “assets:/” 开头。
         * @return Builder
         */
        public Builder setModelFolderPath(String modelFolderPath) {
            this.modelFolderPath = modelFolderPath;
            return this;
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        /**
         * The context and model path are required; a missing one throws RuntimeException. Null
         * options mean defaults. The returned SDK is not initialized, so initSdk must be called
         * before recognize.
         */
        public FerSDK builder() {
            checkObjectNull(context, "Context should not be null!");
            checkObjectNull(modelFolderPath, "Model folder path should not be null!");
            FerSDK ferSDK = new FerSDK(options);
            ferSDK.mContext = context;
            ferSDK.mModelFolderPath = modelFolderPath;
            return ferSDK;
        }

        private void checkObjectNull(Object obj, String message) throws RuntimeException {
            if (obj == null) {
                throw new RuntimeException(message);
            }
        }

    }

    /**
     * The setters are overridden so that chained calls return FerSDK.Options, the type taken by
     * Builder.setOptions.
     */
    public static class Options extends IFerSDKApi.Options {

        public Options() {
            super();
        }

        public Options(IFerSDKApi.Options options) {
            super(options);
        }

        @Override
        public Options setNumThreads(int numThreads) {
            super.setNumThreads(numThreads);
            return this;
        }

        @Override
        public Options setInferDevice(int inferDevice) {
            super.setInferDevice(inferDevice);
            return this;
        }

        @Override
        public Options setSwitchSmoothFilter(boolean switchSmoothFilter) {
            super.setSwitchSmoothFilter(switchSmoothFilter);
            return this;
        }

        @Override
        public Options setSmoothCacheSize(int smoothCacheSize) {
            super.setSmoothCacheSize(smoothCacheSize);
            return this;
        }
    }
}
