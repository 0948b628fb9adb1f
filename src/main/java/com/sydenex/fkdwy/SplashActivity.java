/*
 * Acts as the launch screen: it goes full screen and keeps the display awake. On a launch where
 * consent has not been stored yet, it blocks on a privacy-policy dialog that cannot be dismissed
 * before moving on to MainActivity. Consent is a single boolean read and written through SPUtils,
 * so the branch taken in onCreate depends on what the agree button stored on an earlier run. The
 * agree path and the already-agreed path both end in start2MainActivity, which replaces this
 * screen with MainActivity, while the decline path ends the app. Key handling consumes Home and
 * passes Back and every other key to the default Activity behaviour.
 */
package com.sydenex.fkdwy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class SplashActivity extends Activity {

    private static final int ACCESS_COARSE_LOCATION = 800;

    /**
     * Runs the whole splash flow in one pass with no timer or delay, so this screen stays up only
     * while the dialog is open or until MainActivity is started.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling requestWindowFeature
        // after content has been added makes the framework throw, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display from sleeping while this window is visible, which matters most while
        // the user is reading the long policy text.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);
        // Binding looks up views in the layout set just above, so it must come after
        // setContentView.
        ButterKnife.bind(this);

        // Makes the bars transparent and hides both the status and navigation bars for this
        // activity, giving the splash a full-screen look.
        ImmersionBar.with(this).transparentBar().hideBar(BarHide.FLAG_HIDE_BAR).init();

        // The default of true means a fresh install, where the key has never been written, shows
        // the dialog. For example, first launch reads nothing, gets true and shows the dialog;
        // after the user agrees the key holds false and later launches go straight to the else
        // branch. Declining never writes the key, so the dialog comes back on the next launch.
        if (SPUtils.getInstance().getBoolean("privacy_service", true)) {
            // cancelable(false) blocks the Back key and touches outside the dialog, so the only
            // ways out are the two buttons handled in onAny below.
            new MaterialDialog.Builder(this)
                    .title("隐私协议")
                    .content("用户隐私政策\n" +
                            "\n" +
                            "前言\n" +
                            "本政策是由晨星数码股份公司（以下称为“晨星乐园”）就晨星乐园在其网站平台和/或其关联公司的网站平台及移动端所提供的产品和服务（包括晨星乐园在网站平台以及移动端现在正在提供和将来可能向用户提供的游戏服务和其他网络服务，以下统称为“产品和服务”）所制定的。\n" +
                            "\n" +
                            "本政策将帮助您了解以下内容：\n" +
                            "\n" +
                            "一、我们如何收集和使用您的个人信息\n" +
                            "\n" +
                            "二、我们如何使用 Cookie 和同类技术\n" +
                            "\n" +
                            "三、我们如何共享、转让、公开披露您的个人信息\n" +
                            "\n" +
                            "四、我们如何保护您的个人信息\n" +
                            "\n" +
                            "五、您的权利\n" +
                            "\n" +
                            "六、我们如何处理未成年人的个人信息\n" +
                            "\n" +
                            "七、您的个人信息如何在全球范围转移\n" +
                            "\n" +
                            "八、本政策可能变更\n" +
                            "\n" +
                            "九、如何联系我们\n" +
                            "\n" +
                            "晨星乐园深知个人信息对您的重要性，并会尽全力保护您的个人信息安全可靠。我们致力于维持您对我们的信任，恪守以下原则，保护您的个人信息：权责一致原则、目的明确原则、选择同意原则、最少够用原则、确保安全原则、主体参与原则、公开透明原则等。\n" +
                            "\n" +
                            "请注意，晨星乐园可能适时对本协议进行修改与更新，您同意将随时留意查看本协议的最新版本。请在使用我们的产品（或服务）前，仔细阅读并了解本《隐私政策》，以确保对本《隐私政策》的最新版本始终保持了解。\n" +
                            "\n" +
                            "一、我们如何收集和使用您的个人信息\n" +
                            "个人信息是指以电子或者其他方式记录的能够单独或者与其他信息结合识别特定自然人身份或者反映特定自然人活动情况的各种信息。晨星乐园基于本政策所述的以下目的，收集和使用您的个人信息。如需超过以下目的使用您的信息，晨星乐园将以恰当的方式另行征得您的同意：\n" +
                            "\n" +
                            "（一）为您提供晨星乐园在其和/或其关联公司的网页游戏平台上所提供的产品和服务\n" +
                            "\n" +
                            "1、注册成为用户\n" +
                            "\n" +
                            "为完成创建帐号所填写的信息。例如：您的手机号码、身份证号码、创建的用户名。\n" +
                            "\n" +
                            "2、为您提供您可能感兴趣的广告、资讯及产品信息\n" +
                            "\n" +
                            "为向您提供与您更加相关的广告以替代普遍投放的广告，我们可能会收集和使用您在晨星乐园的操作记录和部分必要的设备信息（例如：您的唯一设备识别码），以及您在使用我们服务时浏览或要求提供的其他信息和内容详情、游戏帐号交易信息，提取您的浏览、行为习惯等特征，并基于特征标签通过电子邮件、短信或其他方式向与您具备相同或相似标签的用户群体发送营销信息，提供或推广我们的产品及服务。\n" +
                            "\n" +
                            "3、支付结算\n" +
                            "\n" +
                            "为便于您在支付相关订单时，综合判断您账户及交易风险、进行身份验证、检测及防范安全事件，我们可能会在交易过程中收集您的个人虚拟财产信息（仅限交易记录、虚拟货币、虚拟交易、游戏类兑换码等虚拟财产信息）。\n" +
                            "\n" +
                            "4、安全保障\n" +
                            "\n" +
                            "我们会将您的部分个人常用设备信息用于身份验证、安全防范、诈骗监测、存档备份等用途。例如，唯一设备码用于安全防范、用户标识，个人上网记录用于安全防范、诈骗监测。\n" +
                            "\n" +
                            "当您使用我们的客户服务时，我们可能会保存您的通信/通话记录和内容或您留下的联系方式等信息，以便与您联系或帮助您解决问题，或记录相关问题的处理方案及结果。\n" +
                            "\n" +
                            "5、产品开发和服务优化\n" +
                            "\n" +
                            "例如，为修复系统故障并优化我们的服务，我们可能需记录和分析系统故障时产生的信息。\n" +
                            "\n" +
                            "（二）隐私政策的适用范围\n" +
                            "\n" +
                            "除某些特定产品和服务外，我们所有的产品和服务均适用本《隐私政策》。这些特定产品和服务将适用特定的隐私政策。针对某些特定产品和服务的特定《隐私政策》，将更具体地说明我们在该等产品和服务中如何收集并使用您的信息。如相关特定产品和服务的隐私政策与本《隐私政策》有不一致之处，适用该特定产品和服务的《隐私政策》。\n" +
                            "\n" +
                            "（三）本隐私政策的适用例外\n" +
                            "\n" +
                            "我们的服务可能包括或链接至第三方提供的社交媒体或其他服务（包括网站）。例如：\n" +
                            "\n" +
                            "1、您利用 “分享”键将某些内容分享我们的服务，或您利用第三方连线服务登录我们的服务。这些功能可能会收集您的相关信息（包括您的日志信息），并可能在您的电脑装置cookies，从而正常运行上述功能；\n" +
                            "\n" +
                            "2、我们通过广告或我们服务的其他方式向您提供链接，使您可以接入第三方的服务或网站，该第三方对您的信息进行收集与适用。\n" +
                            "\n" +
                            "该等第三方社交媒体或其他服务可能由第三方运营。您使用该等第三方的社交媒体服务或其他服务（包括您向该等第三方提供的任何个人信息），须受该第三方的服务条款及隐私政策（而非本《隐私政策》）约束，您需要仔细阅读其条款。本《隐私政策》仅适用于我们所收集的信息，并不适用于任何第三方提供的服务或第三方的信息使用规则，我们对任何第三方使用由您提供的信息不承担任何责任。\n" +
                            "\n" +
                            "二、我们如何使用 Cookie 和同类技术\n" +
                            "（一）Cookie\n" +
                            "\n" +
                            "Cookie 通常包含标识符、站点名称以及一些数字和字符。为确保网站正常运转以及有助于我们辨认您作为我们的注册用户的身份，我们会在您的计算机或移动设备上存储名为 Cookie的小数据文件。我们不会将Cookie用于本政策所述目的之外的任何用途。您可根据自己的偏好通过浏览器或其他方式设置管理或删除 Cookie。\n" +
                            "\n" +
                            "（二）Do Not Track（请勿追踪）\n" +
                            "\n" +
                            "很多网络浏览器均设有 Do Not Track 功能，该功能可向网站发布 Do Not Track 请求。目前，主要互联网标准组织尚未设立相关政策来规定网站应如何应对此类请求。但如果您的浏览器启用了 Do Not Track，那么我们的所有网站都会尊重您的选择。但请您注意，可能因此影响您使用晨星乐园提供产品及服务的体验。\n" +
                            "\n" +
                            "三、我们如何共享、转让、公开披露您的个人信息\n" +
                            "（一）共享\n" +
                            "\n" +
                            "您理解并同意，我们将确保数据接收方无法重新识别个人信息主体的前提下，通过共享的方式提供给第三方。我们可能在以下情况下与晨星乐园以外的任何公司、组织和个人分享您的个人信息：\n" +
                            "\n" +
                            "1、在获取明确同意的情况下共享：获得您的明确同意后，我们会与其他方共享您的个人信息。\n" +
                            "\n" +
                            "2、我们可能会根据法律法规规定，或按行政主管部门的强制性要求，对外共享您的个人信息。\n" +
                            "\n" +
                            "3、与我们的关联公司共享：您的个人信息可能会与晨星乐园的关联公司共享。我们只会共享必要的个人信息，且受本《隐私政策》中所声明目的的约束。关联公司如要改变个人信息的处理目的，将再次征求您的授权同意。\n" +
                            "\n" +
                            "4、与授权合作伙伴共享：仅为实现本政策中声明的目的，我们的某些服务将由授权合作伙伴提供。我们可能会与合作伙伴共享您的某些个人信息，以提供更好的客户服务和用户体验。我们仅会出于合法、正当、必要、特定、明确的目的共享您的个人信息，并且只会共享提供服务所必要的个人信息。我们的合作伙伴无权将共享的个人信息用于任何其他用途。\n" +
                            "\n" +
                            "目前，我们的授权合作伙伴包括以下两大类型：\n" +
                            "\n" +
                            "1）广告、分析服务类的授权合作伙伴。除非得到您的许可，否则我们不会将您的个人身份信息（指足以识别您身份的信息，例如姓名或电子邮箱，通过这些信息可以联系到您或识别您的身份）与提供广告、分析服务的合作伙伴分享。\n" +
                            "\n" +
                            "2）供应商、服务提供商和其他合作伙伴。我们将信息发送给支持我们业务的供应商、服务提供商和其他合作伙伴，例如代表我们推送通知的通讯服务提供商。这些支持包括提供技术基础设施服务、分析我们服务的使用方式、衡量广告和服务的有效性、提供客户服务、支付便利及其他为晨星乐园产品及服务提供的支持。\n" +
                            "\n" +
                            "（二）转让\n" +
                            "\n" +
                            "我们不会将用户的个人信息转让给任何公司、组织和个人，但按照中华人民共和国的法律法规要求必须转让的除外，且我们会按照法律法规所要求的标准继续保护或要求新的管理者按照本政策继续保护用户的个人信息。\n" +
                            "\n" +
                            "（三）公开披露\n" +
                            "\n" +
                            "我们仅会在以下情况下，公开披露您的个人信息：\n" +
                            "\n" +
                            "1、获得您明确同意后；\n" +
                            "\n" +
                            "2、与国家安全、国防安全有关的；\n" +
                            "\n" +
                            "3、与公共安全、公共卫生、重大公共利益有关的；\n" +
                            "\n" +
                            "4、与犯罪侦查、起诉、审判和判决执行等有关的；\n" +
                            "\n" +
                            "5、出于维护信息主体或其他个人的生命、财产等重大合法权益但又很难得到您本人同意的；\n" +
                            "\n" +
                            "6、所收集的信息是您自行向社会公众公开的；\n" +
                            "\n" +
                            "7、从合法公开披露的信息中收集信息的，如合法的新闻报道、政府信息公开等渠道；\n" +
                            "\n" +
                            "8、根据您的要求签订合同所必需的；\n" +
                            "\n" +
                            "9、用于维护晨星乐园服务的安全稳定运行所必需的，例如发现、处置产品或服务的故障；\n" +
                            "\n" +
                            "10、为合法的新闻报道所必需的；\n" +
                            "\n" +
                            "11、学术研究机构基于公共利益开展统计或学术研究所必要，且对外提供学术研究或描述的结果时，对结果中所包含的信息进行去标识化处理的；\n" +
                            "\n" +
                            "12、法律法规规定的其他情形。\n" +
                            "\n" +
                            "四、我们如何保护您的个人信息\n" +
                            "（一）我们会采取合理可行的措施，保护您的个人信息\n" +
                            "\n" +
                            "我们设有专门的安全团队，负责处理数据保护的相关事宜。同时，我们也针对具体的用户数据收集及处理设置了具体的流程及安全程序，确保对数据的存储和使用符合我们的预期及法律法规的要求。例如，我们对数据的传输使用了TLS/SSL加密技术，对存储的敏感数据采取了SHA256/AES加密算法以保证其安全性。此外，我们会定期对安全策略和数据保护措施采取风险评估，确保我们的产品不会受到数据泄露或侵犯隐私等风险的威胁。\n" +
                            "\n" +
                            "（二）我们为保护信息采取的其他安全措施\n" +
                            "\n" +
                            "我们通过建立数据分类分级制度、数据安全管理规范、数据安全开发规范来管理规范信息的存储和使用。\n" +
                            "\n" +
                            "我们通过信息接触者保密协议、监控和审计机制来对数据进行全面安全控制。\n" +
                            "\n" +
                            "（三）我们仅允许有必要知晓这些信息的晨星乐园员工访问您的信息，同时要求可能接触到您的信息的所有人员履行相应的保密义务。如果未能履行这些义务，可能会被追究法律责任或被中止与晨星乐园的合作关系。\n" +
                            "\n" +
                            "（四）我们会采取一切合理可行的措施，确保未收集无关的个人信息。我们只会在必要的合理期限内保留您的个人信息，除非需要延长保留期或受到法律的允许。\n" +
                            "\n" +
                            "（五）互联网并非绝对安全的环境，而且电子邮件、即时通讯、及与其他晨星乐园用户的交流方式并未加密，我们强烈建议您不要通过此类方式发送个人信息。请使用复杂密码，协助我们保证您的帐号安全。\n" +
                            "\n" +
                            "（六）互联网环境并非百分之百安全，我们将尽力确保或担保您发送给我们的任何信息的安全性。如果我们的物理、技术、或管理防护设施遭到破坏，导致信息被非授权访问、公开披露、篡改、或毁坏，导致您的合法权益受损，我们将承担相应的法律责任。\n" +
                            "\n" +
                            "（七）在不幸发生个人信息安全事件后，我们将采取必要措施以阻止安全事件扩大，并以推送通知、公告等形式告知您。\n" +
                            "\n" +
                            "五、您的权利\n" +
                            "按照中国相关的法律、法规、标准，以及其他国家、地区的通行做法，我们保障您对自己的个人信息行使以下权利：\n" +
                            "\n" +
                            "（一）访问您的个人信息\n" +
                            "\n" +
                            "您有权访问您的个人信息，法律法规规定的例外情况除外。\n" +
                            "\n" +
                            "（二）控制您的个人信息\n" +
                            "\n" +
                            "您可查询并管理您账户下关于您的个人信息，晨星乐园帐号名称及身份证号码是您重要的网络身份标识，出于安全性和身份识别的考虑，在注册之后无法变更。\n" +
                            "\n" +
                            "（三）删除您的个人信息\n" +
                            "\n" +
                            "我们将按照本政策所述，仅为实现我们产品或服务的功能，收集、使用您的信息。如您发现我们违反法律、行政法规的规定或者双方的约定收集、使用您的个人信息，您可以要求我们删除。如您发现我们收集、存储的您的个人信息有错误的，您也可以要求我们更正。请通过本政策列明的联系方式与我们联系。\n" +
                            "\n" +
                            "（四）响应您的上述请求\n" +
                            "\n" +
                            "为保障安全，您可能需要提供书面请求，或以其他方式证明您的身份。我们可能会先要求您验证自己的身份，然后再处理您的请求。我们将在合理时限内做出答复。如您不满意，可以联系晨星乐园客服或依《用户注册服务协议》约定方式处理。\n" +
                            "\n" +
                            "对于您合理的请求，我们原则上不收取费用，但对多次重复、超出合理限度的请求，我们将视情况收取一定成本费用。对于那些无端重复、需要过多技术手段（例如，需要开发新系统或从根本上改变现行惯例）、给他人合法权益带来风险或者非常不切实际（例如，涉及备份磁带上存放的信息）的请求，我们可能会予以拒绝。\n" +
                            "\n" +
                            "在以下情形中，按照法律法规要求，我们将无法响应您的请求：\n" +
                            "\n" +
                            "1、与国家安全、国防安全直接相关的；\n" +
                            "\n" +
                            "2、与公共安全、公共卫生、重大公共利益直接相关的；\n" +
                            "\n" +
                            "3、与犯罪侦查、起诉、审判和判决执行等直接相关的；\n" +
                            "\n" +
                            "4、有充分证据表明您存在主观恶意或滥用权利的；\n" +
                            "\n" +
                            "5、响应您的请求将导致您或其他个人、组织的合法权益受到严重损害的；\n" +
                            "\n" +
                            "6、涉及商业秘密的；\n" +
                            "\n" +
                            "7、其他我们有合理理由拒绝的情形。\n" +
                            "\n" +
                            "六、我们如何处理未成年人的个人信息\n" +
                            "我们的产品、网站和服务主要面向成人。晨星乐园遵从国家政策，如果没有父母或监护人的同意，未成年人不得创建自己的用户账户。对于经父母或监护人同意而收集未成年人个人信息的情况，我们只会在受到法律的允许、父母或监护人明确同意或者保护未成年人所必要的情况下使用或公开披露此信息。\n" +
                            "\n" +
                            "七、您的个人信息如何在全球范围转移\n" +
                            "我们在中华人民共和国境内收集和产生的个人信息，将存储在中华人民共和国境内，不会在全球范围内转移或传输用户的个人信息。\n" +
                            "\n" +
                            "八、本政策可能变更\n" +
                            "未经您明确同意，我们不会削减您按照本隐私政策所应享有的权利。我们会在本页面上发布对本政策所做的任何变更。\n" +
                            "\n" +
                            "对于重大变更，我们还会提供更为显著的通知，如您不同意变更后的内容，您可以选择停止使用我们的服务；如您仍然继续使用我们服务的，即表示同意受经修订的本《隐私政策》的约束。我们使用了第三方（上海游昆信息技术有限公司，以下称“MobTech”）MobTech SDK 服务为您提供【 】功能。为了顺利实现该功能，您需要授权MobTech SDK提供对应的服务;在您授权后，MobTech将收集您相关的个人信息。关于MobTech所收集的信息种类、用途、个人信息保护的规则及退出机制等，详见MobTech官网（www.mob.com） 上的隐私政策 （www.mob.com/about/policy） 条款")
                    .positiveText("同意")
                    .negativeText("不同意并退出")
                    .cancelable(false)
                    .onAny((dialog, which) -> {
                        // Only positive and negative texts are set, so these two branches cover
                        // every button the dialog shows.
                        if (which == DialogAction.POSITIVE) {
                            // Clearing the flag records consent, so every later launch skips the
                            // dialog at the check in onCreate.
                            SPUtils.getInstance().put("privacy_service", false);
                            // The flag is written before leaving, so consent is stored even though
                            // this activity finishes right after.
                            start2MainActivity();
                        } else if (which == DialogAction.NEGATIVE) {
                            // Declining leaves the stored flag untouched, so the policy is shown
                            // again the next time the app starts.
                            AppUtils.exitApp();
                        }
                    })
                    .show();
        } else {
            // Consent was already given on an earlier run, so the splash moves on at once without
            // showing anything.
            start2MainActivity();
        }
    }

    /**
     * Shared exit path for both the just-agreed and already-agreed cases, so any change to how the
     * main screen is opened belongs here only.
     */
    private void start2MainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing Back in MainActivity does
        // not return to this screen or its dialog.
        finish();
    }

    // 拦截 Home 键，其余按键交给系统处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key that is neither Back nor Home, for example a volume key, goes straight to the
        // default handling and keeps its normal effect.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        }

        // Back also gets the default handling, which finishes this activity the same way it would
        // without this override.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // Only KEYCODE_HOME reaches this point, and returning true marks it as consumed so the
        // default handler never sees it.
        return true;
    }

    // 隐藏虚拟按键
    protected void hideBottomUIMenu() {
        // On API levels above HONEYCOMB and below KITKAT, only the hide-navigation flag is
        // applied, and the system clears it on the next user touch. At HONEYCOMB or lower neither
        // branch matches, so nothing changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            // From KITKAT on, the sticky immersive flag is combined with hide-navigation by
            // bitwise OR. A swipe then shows the bars only for a moment before they hide again,
            // instead of clearing the flag for good.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
