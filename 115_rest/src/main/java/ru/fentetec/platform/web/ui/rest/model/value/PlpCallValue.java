/*
 * Parses a PLPCALL expression into a call description: the target method, an optional binding that
 * receives the result, and the ordered parameter bindings. parseToken takes tokens one at a time
 * and hands each to the handler for the current ExpressionContext. Each handler checks the token
 * and moves the context on; some re-enter parseToken with part of a glued token such as 'X:=Y' or
 * 'A=>B'. After fromObject succeeds, defineMethod resolves the method's class, short name and
 * object id through the injected getters and factory, and without them no method is resolved. The
 * expression is correct only if parsing stops in END.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.MetaClass;
import ru.fentetec.platform.web.ui.rest.model.MetaMethod;
import ru.fentetec.platform.web.ui.rest.model.MetaMethodFactory;

@XmlRootElement
public class PlpCallValue extends AbstractCallValue {
    public static final String PLPCALL_TERM = "PLPCALL";    //  необходимо во всех регистрах
    private static final String ARROW_TERM = "=>";
    private static final String EQUAL_TERM = ":=";
    private static final char DOT = '.';
    private static final String REGEX_DOT = "\\.";

    /**
     * Resolves a qualificator to its meta class. It is used both while parsing parameter values
     * and in defineMethod, and its qualificator is overwritten on each lookup.
     */
    private MethodQualificatorInfoGetter methodQualificatorInfoGetter;
    /**
     * Supplies the object id the method is called on; consulted only when the qualificator starts
     * with %THIS%., %PARAM%. or %VAR%.
     */
    private MethodFeatureValueGetter methodFeatureValueGetter;
    private MetaMethodFactory metaMethodFactory;
    /**
     * Method qualificator as written, such as CLS.M. It is cleared again when the next token is
     * ':=', because the text then named the result target and not the method.
     */
    private String qualificator;
    private MetaMethod originalMethod;
    private String objectId;
    /**
     * Receives the call result in 'target := method' forms; stays null without an assignment or
     * when the target has neither a %PARAM%. nor a %VAR%. prefix.
     */
    private MethodBinding resultBinding;
    /**
     * Parameter bindings in order of appearance; a binding is added here only when the next token
     * arrives in the PARAMETER state.
     */
    private List<MethodBinding> bindings = Lists.newArrayList();
    private ExpressionContext currentContext = ExpressionContext.START;
    /**
     * Binding whose name has been read but which still waits for '=>' and its value.
     */
    private MethodBinding currentParameter;

    @Override
    public boolean parse(String expression) {
        // A delimiter is a run of whitespace or a single parenthesis or comma.
        scannerDelimiter = Pattern.compile("\\p{javaWhitespace}+|\\(|\\)|\\,");
        if (fromObject(expression)) {
            // Method details are resolved only after fromObject reports success.
            defineMethod();
        }
        checkParseResult();
        return isCorrectExpression();
    }

    @Override
    protected boolean parseToken(String token) {
        // A null context means a '%>' was already consumed in END, so any further token is
        // rejected.
        if (currentContext == null) {
            return false;
        }
   
        switch (currentContext) {
            case START:
                return parseStart(token);
            case CALL:
                return parseCall(token);                
            case RESULT:
            	return parseResult(token);
            case RESULT_EQUALS:
            	return parseResultEquals(token);            	
            case METHOD:
                return parseMethod(token);
            case PARAMETER:
                return parseParameter(token);
            case PARAMETER_ARROW:
                return parseParameterArrow(token);
            case PARAMETER_VALUE:
                return parseParameterValue(token);
            case END:
                return parseEnd(token);
            default:
                return false;
        }
    }

    /**
     * Accepts '<%' followed by a separate PLPCALL token, or the combined '<%PLPCALL' in any case;
     * anything else fails at once.
     */
    private boolean parseStart(String token) {
        if (token.equals("<%")) {
            currentContext = ExpressionContext.CALL;
            return true;
        }
        if (token.equalsIgnoreCase("<%" + PLPCALL_TERM)) {
            currentContext = ExpressionContext.METHOD;
            return true;
        }

        return false;
    }
    
    private boolean parseCall(String token) {
        if (token.equalsIgnoreCase(PLPCALL_TERM)) {
            currentContext = ExpressionContext.METHOD;
            return true;
        }
        return false;
    }
    
    /**
     * A glued token such as '%VAR%.R:=CLS.M' is split in two: the left part goes through the
     * RESULT state as the result binding and 'CLS.M' becomes the qualificator. With ':=' at the
     * end, split drops the empty tail and leaves one part, so the token fails. The context is then
     * forced to PARAMETER, overriding the RESULT_EQUALS left by parseResult.
     */
    private boolean parseMethod(final String token) {
    	String methodQualificator = token;
        if (token.contains(EQUAL_TERM)) {
            String[] methodParts = token.split(EQUAL_TERM);
            if (methodParts == null || methodParts.length < 2) {
                return false;
            }
            currentContext = ExpressionContext.RESULT;
            
            if (!parseToken(methodParts[0])) return false;
            methodQualificator = methodParts[1];   
        }
        
        qualificator = methodQualificator;
        currentContext = ExpressionContext.PARAMETER;       

        return true;
    }

    /**
     * '%PARAM%.OUT' gives a parameter binding with short name OUT and PlpCallResultValue content.
     * A token with neither prefix still returns true but leaves resultBinding null; only an empty
     * token fails.
     */
    private boolean parseResult(String token) {

        if (Strings.isNullOrEmpty(token)) {
            return false;
        }
        
        resultBinding = createPlpParameter(token);
        if (resultBinding == null) {
        	resultBinding = createPlpVariable(token);
        }
        if (resultBinding != null) {
        	resultBinding.setContent(new PlpCallResultValue());
        }

        currentContext = ExpressionContext.RESULT_EQUALS;

        return true;
    }    
    
    /**
     * Expects ':=' alone or glued to the method, as in ':=CLS.M'. The context is switched to
     * METHOD first so that the remainder is parsed as the method.
     */
    private boolean parseResultEquals(String token) {
        
    	currentContext = ExpressionContext.METHOD;
        
        if (token.equals(EQUAL_TERM)) {
            return true;
        }
        if (token.startsWith(EQUAL_TERM)) {
            return parseToken(token.substring(EQUAL_TERM.length()));
        }
        	
    	return false;
    }    

    /**
     * Handles every token after the method. The pending currentParameter is flushed into bindings
     * first, which is how the last parameter is stored when '%>' arrives.
     */
    private boolean parseParameter(String token) {
        if (currentParameter != null) {
            bindings.add(currentParameter);
            currentParameter = null;
        }

        // A ':=' here shows the token taken as the method was the result target, as in '%VAR%.R :=
        // CLS.M'. The saved qualificator is re-parsed as the result, and the method is read from
        // the rest of this token or from the next one.
        if (token.startsWith(EQUAL_TERM)) {
            currentContext = ExpressionContext.RESULT;
            if (!parseToken(qualificator)) return false;
            qualificator = null;
            currentContext = ExpressionContext.METHOD;            
            
            if (token.equals(EQUAL_TERM)) {
                return true;
            }
            
            return parseToken(token.substring(EQUAL_TERM.length()));
        }
        
        if (token.equals("%>")) {
            currentContext = ExpressionContext.END;
            return true;
        }

        // A glued '%PARAM%.A=>value' token is split on '=>'. The name part goes back through this
        // method, which creates currentParameter and moves to PARAMETER_ARROW; the value part is
        // then parsed in PARAMETER_VALUE. Only the %PARAM%. prefix takes this path.
        if (token.toUpperCase().startsWith("%PARAM%.") && token.contains(ARROW_TERM)) {
            currentContext = ExpressionContext.PARAMETER;
            String[] parameterParts = token.split(ARROW_TERM);
            if (parameterParts == null || parameterParts.length < 2) {
                return false;
            }
            if (!parseToken(parameterParts[0])) return false;
            currentContext = ExpressionContext.PARAMETER_VALUE;
            return parseToken(parameterParts[1]);
            
        } else {

            // A separate name token must carry a %PARAM%. or %VAR%. prefix; otherwise no binding
            // is made and parsing fails.
            currentContext = ExpressionContext.PARAMETER_ARROW;

            currentParameter = createPlpParameter(token);
            if (currentParameter == null) {
            	currentParameter = createPlpVariable(token);
            }
            
            return (currentParameter != null);
        }
    }
    
    private MethodBinding createPlpParameter(String token) {
    	return createBinding(token, "%PARAM%.", MethodBindingTypeEnum.PLPCALL_PARAMETER);
    }
    
    private MethodBinding createPlpVariable(String token) {
    	return createBinding(token, "%VAR%.", MethodBindingTypeEnum.PLPCALL_VARIABLE);
    }
    
    /**
     * The prefix test ignores case, but the short name keeps the original text after the prefix:
     * '%var%.Total' gives short name 'Total'.
     */
    private MethodBinding createBinding(String token, String prefix, MethodBindingTypeEnum bindingType) {
    	if (!token.toUpperCase().startsWith(prefix)) {
            return null;
        }
        MethodBinding binding = new MethodBinding();
        binding.setType(bindingType);
        binding.setShortName(token.substring(prefix.length()));
        return binding;
    }

    /**
     * Accepts '=>' alone or glued to the value, as in '=>5', whose tail is parsed as the value.
     */
    private boolean parseParameterArrow(String token) {

        if (token.equals(ARROW_TERM)) {
            currentContext = ExpressionContext.PARAMETER_VALUE;
            return true;
        }
        if (token.startsWith(ARROW_TERM)) {
            currentContext = ExpressionContext.PARAMETER_VALUE;
            return parseToken(token.substring(ARROW_TERM.length()));
        }

        return false;
    }

    /**
     * A value is required, so '%>' right after '=>' fails. The value is a %PARAM%. or %VAR%.
     * reference or a literal; a literal wrapped in single quotes loses them, so 'abc' with its
     * quotes is stored as abc.
     */
    private boolean parseParameterValue(String token) {
        if (token.equals("%>")) {
            return false;
        }
        if (currentParameter != null) {            	
        	if (token.toUpperCase().startsWith("%PARAM%.")) {
        		PlpCallParameterValue parameter = new PlpCallParameterValue();
        		setPlpCallFeatureParams(parameter, token);
                currentParameter.setContent(parameter);
            } else if (token.toUpperCase().startsWith("%VAR%.")) {
        		PlpCallVariableValue variable = new PlpCallVariableValue();
        		setPlpCallFeatureParams(variable, token);
                currentParameter.setContent(variable);
        	} else {            	
        		if (token.startsWith("'") && token.endsWith("'")) {
        			token = token.substring(1, token.length() - 1);
        		}            	
        		currentParameter.setContent(new StringValue(token));
        	}
            
            currentContext = ExpressionContext.PARAMETER;
            return true;
        }
        return false;
    }
    
    /**
     * Part 1 of the token is the feature name, part 2 the structure item, and part 3 onward the
     * qualificator; filling stops at the first empty one. With a non-empty tail and an info
     * getter, the class of the token without its last part is looked up, preferring the target
     * class id over the class id. A failed lookup stores null.
     */
    private void setPlpCallFeatureParams(PlpCallFeatureValue feature, String token) {
		String featureName = MethodBindingUtils.getQualificatorPart(token, 1);
		feature.setFeatureName(featureName);
        if (Strings.isNullOrEmpty(featureName)) {
        	return;
        }
		String structItem = MethodBindingUtils.getQualificatorPart(token, 2);
		feature.setStructItem(structItem);
        if (Strings.isNullOrEmpty(structItem)) {
        	return;
        }
		String qualificatorToken = MethodBindingUtils.getQualificatorPartFrom(token, 3);
		feature.setQualificator(qualificatorToken);        	
        if (Strings.isNullOrEmpty(qualificatorToken) || methodQualificatorInfoGetter == null) {
        	return;
        }		
		methodQualificatorInfoGetter.setQualificator(MethodBindingUtils.getQualificatorExceptLast(token));
		MetaClass qualificatorClass = methodQualificatorInfoGetter.getInfo();
		String qualificatorClassId = null;
		if (qualificatorClass != null) {
			qualificatorClassId = Strings.isNullOrEmpty(qualificatorClass.getTargetClassId())
				? qualificatorClass.getClassId() : qualificatorClass.getTargetClassId(); 			
		}
		feature.setQualificatorClassId(qualificatorClassId);		
    }

    private boolean parseEnd(String token) {
        // The first '%>' after the parameters already moved to END in parseParameter. A second one
        // here sets the context to null, which then fails checkParseResult.
        if (token.equals("%>")) {
            currentContext = null;
            return true;
        }
        return false;
    }

    @Override
    protected void checkParseResult() {
        super.checkParseResult();
        if (isCorrectExpression()) {
            setCorrectExpression(currentContext != null && currentContext.equals(ExpressionContext.END));
        }
    }

    @Override
    protected void cleanupProperties() {
        currentParameter = null;
        qualificator = null;
        resultBinding = null;
        bindings = Lists.newArrayList();
        super.cleanupProperties();
    }

    /**
     * originalMethod is built from the info getter's meta method before anything else, and a
     * qualificator without a dot stops right after. The last part of the normalized qualificator
     * is the short name and the rest is the feature: '%THIS%.ACC.GET' gives feature '%THIS%.ACC'
     * and short name 'GET'. Feature-based forms look up the feature's class and the object id. Any
     * other form, like 'CLS.M', takes its first part 'CLS' as the class id.
     */
    private void defineMethod() {
        if (Strings.isNullOrEmpty(qualificator) || methodQualificatorInfoGetter == null || metaMethodFactory == null) {
            return;
        }

        originalMethod = metaMethodFactory.create(methodQualificatorInfoGetter.getMetaMethod());
        String qualificatorCased = MethodBindingUtils.normalizeQualificator(qualificator);
        String[] qualificatorParts = qualificatorCased.split(REGEX_DOT);
        if (qualificatorParts == null || qualificatorParts.length < 2) {
            return;
        }
        String featureQualificator = Lists.newArrayList(qualificatorParts)
                .stream()
                .limit(qualificatorParts.length - 1)
                .collect(Collectors.joining("."));

        if (qualificatorCased.startsWith("%THIS%.") ||
                qualificatorCased.startsWith("%PARAM%.") ||
                qualificatorCased.startsWith("%VAR%.")) {
            // The grid index is removed only for the class lookup; fillObjectId still receives the
            // feature with its index.
            methodQualificatorInfoGetter.setQualificator(cutGridIndex(featureQualificator));
            MetaClass qualificatorClass = methodQualificatorInfoGetter.getInfo();
            if (qualificatorClass != null) {
                String methodClassId = Strings.isNullOrEmpty(qualificatorClass.getTargetClassId())
                        ? qualificatorClass.getClassId() : qualificatorClass.getTargetClassId();
                getMethod().setClassId(methodClassId);
                getMethod().setName(qualificatorClass.getName());

                fillObjectId(featureQualificator);
            }
        } else {
            getMethod().setClassId(qualificatorParts[0]);
        }
        String methodShortName = qualificatorParts[qualificatorParts.length - 1];
        getMethod().setShortName(methodShortName);

    }

    /**
     * Removes the bracketed index, so 'TBL[3]' becomes 'TBL'. The text is returned unchanged when
     * getGridIndexMatcher finds none.
     */
    private String cutGridIndex(String featureQualificator) {
        Matcher gridIndexMatcher = getGridIndexMatcher(featureQualificator);
        if (gridIndexMatcher != null) {
            return featureQualificator.substring(0, gridIndexMatcher.start()) +
                    featureQualificator.substring(gridIndexMatcher.end());
        } else {
            return featureQualificator;
        }
    }

    /**
     * A bare '%THIS%' feature, as from '%THIS%.GET', takes the current object's id. Otherwise the
     * getter is pointed at the feature. With a grid index, as in '%PARAM%.TBL[3]', it also gets
     * short name TBL and index 3, and the id comes from getGridValue; without one it comes from
     * getValue.
     */
    private void fillObjectId(String qualificator) {
        if (methodFeatureValueGetter == null) {
            return;
        }
        if ("%THIS%.".equalsIgnoreCase(qualificator + DOT)) {
            objectId = methodFeatureValueGetter.getObjectId();
            return;
        }

        Matcher gridIndexMatcher = getGridIndexMatcher(qualificator);

        methodFeatureValueGetter.setQualificator(qualificator);
        if (gridIndexMatcher != null) {
            String[] qualificatorParts = qualificator.substring(0, gridIndexMatcher.start()).split(REGEX_DOT);
            methodFeatureValueGetter.setShortName(qualificatorParts[qualificatorParts.length - 1]);

            String gridIndex = qualificator.substring(gridIndexMatcher.start() + 1, gridIndexMatcher.end() - 1);
            methodFeatureValueGetter.setGridIndex(Integer.parseInt(gridIndex));
            objectId = methodFeatureValueGetter.getGridValue();
        } else {
            objectId = methodFeatureValueGetter.getValue();
        }
    }

    /**
     * Only the first '[digits]' match is examined, and it counts only when the character before it
     * is not a dot: 'A[2]' matches while 'A.[2]' returns null.
     */
    private Matcher getGridIndexMatcher(String qualificator) {
        Pattern gridIndexPattern = Pattern.compile("\\[\\d+\\]");
        Matcher gridIndexMatcher = gridIndexPattern.matcher(qualificator);
        if (gridIndexMatcher.find() && qualificator.charAt(gridIndexMatcher.start() - 1) != DOT) {
            return gridIndexMatcher;
        }
        return null;
    }

    public void setMethodQualificatorInfoGetter(MethodQualificatorInfoGetter methodQualificatorInfoGetter) {
        this.methodQualificatorInfoGetter = methodQualificatorInfoGetter;
    }

    public void setMethodFeatureValueGetter(MethodFeatureValueGetter methodFeatureValueGetter) {
        this.methodFeatureValueGetter = methodFeatureValueGetter;
    }

    public void setMetaMethodFactory(MetaMethodFactory metaMethodFactory) {
        this.metaMethodFactory = metaMethodFactory;
    }

    public MetaMethod getOriginalMethod() {
        return originalMethod;
    }

    public String getObjectId() {
        return objectId;
    }

    public MethodBinding getResultBinding() {
        return resultBinding;
    }

    public List<MethodBinding> getBindings() {
        return bindings;
    }

    /**
     * Parser states in the order a well-formed expression passes through them. RESULT and
     * RESULT_EQUALS are entered from parseMethod and parseParameter while the result target is
     * read.
     */
    private enum ExpressionContext {
        START,
        CALL,
        RESULT,
        RESULT_EQUALS,
        METHOD,
        PARAMETER,
        PARAMETER_ARROW,
        PARAMETER_VALUE,
        END
    }
}
