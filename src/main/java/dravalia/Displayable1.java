/*
 * Runs a drop-goal kicking game on a full-screen canvas. A background thread loops every 16 ms: it
 * calls handleStatus to advance a state machine held in the status string, then repaints. Holding
 * the kick key swings the force bar, releasing it drops the ball while the side keys tilt the
 * foot, and when the ball reaches the bottom edge kick() turns the bar and foot into a one-frame
 * push plus the wind. About 1.2 s after the kick the ball's box is tested against the goal's box
 * to pick Goal, Post or Miss. A level clock decides when the score is compared with the opponent's
 * target to advance, replay or end the game, and the key handlers, loop thread and paint all read
 * and write the same fields.
 */
package dravalia;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that jbInit can start this canvas's own game-loop thread on the run
 * method.
 */
public class Displayable1 extends FullCanvas implements Runnable {
    private static final boolean DEMO_KICK = false;
    private MIDlet1 gameMidlet;
    public static SC scores;
    /**
     * Milliseconds each result or score screen stays before the next kick; timeLeftAtStatus counts
     * down from it in checkTimeSinceStatusChange, and being equal to timeToWait marks the first
     * frame of a status.
     */
    long timeToWait = 1000;
    long timeLeftAtStatus = timeToWait;

    public Vector2D origin = new Vector2D(0, 0);
    public final Vector2D screenSize = new Vector2D(getWidth(), getHeight());
    public Vector2D initBallVel = new Vector2D(0, 0);

    /**
     * Three start spots that resetBall cycles through; initPosIdx starts at 2, so the first ball
     * sits at two thirds of the screen width.
     */
    public Vector2D[] initBallPos = new Vector2D[3];
    int initPosIdx = 2;
    /**
     * Screen y below which a kicked ball that is falling stops being animated; keyReleased
     * recomputes it from the force bar on each kick.
     */
    int minFall = screenSize.y / 2;

    // teams
    int numTeams = 10;
    int currTeam = 0;
    int oppTeam = 1;
    public Image flag[] = new Image[numTeams];

    /**
     * Both tables are indexed by oppTeam, so each needs numTeams entries; timeOnLevel is in
     * seconds.
     */
    int scoreToBeat[] = {0,1,2,3,4,5,6,7,8,9};
    int timeOnLevel[] = {15,30,45,60,75,80,85,90,95,100};
    /**
     * Counted down once a second by updateCounter; it stays 0 until resetGame or a level change
     * sets it.
     */
    int levelTimeLeft;

    /**
     * Set by the key handlers and read by the loop thread on the next frame.
     */
    boolean moveLeft = false;
    boolean moveRight = false;
    boolean animateFBar = false;

    int kicksTaken = 0;
    int score = 0;

    Image currBG = null;
    Image goalPosts = null;

    int currLevel = 0;

    /**
     * Wall-clock time of the last level-clock tick, first set when run starts.
     */
    long counter = 0;
    int frameCounter = 0;

    private volatile Thread gameThread = null;

    /**
     * Oscillates from 0 up to the first multiple of barSpeed above kickFMax.y while the kick key
     * is held.
     */
    private int kickBarF; // current value of the force bar
    private Vector2D kickF = new Vector2D(0,0); // force of kick, x & y components
    private Vector2D kickFMax = new Vector2D(500, 500); // maximum kick force, x & y
    private Vector2D ballCentre; // used to draw the foot
    /**
     * Kept within plus or minus footDeltaMax pixels by animateFoot.
     */
    private int footDelta; // diff between foot and true angle
    private int scaleFootForce = 25;
    /**
     * 500 / 25 = 20, so the foot tilts at most 20 px, and 20 * scaleFootForce gives a sideways
     * kick of at most 500, matching kickFMax.x.
     */
    private int footDeltaMax = kickFMax.x/scaleFootForce;
    /**
     * Set per level by setCurrentLevel; it is the step added to kickBarF each frame.
     */
    private int barSpeed ;
    private boolean barDir;

    /**
     * These three flags are cleared by resetBall; colDet makes the goal test run once per kick and
     * hasBounced limits a post bounce to one.
     */
    boolean kicked = false;
    long timeOfKick = 0;
    long timeSinceKick = 0;
    private boolean colDet = false;
    private boolean hasBounced = false;
    /**
     * Every check compares references against string literals, so status must be set from the same
     * literals for the state machine to match.
     */
    public String status = "PressStart";

    Sprite ball;

    private Vector2D goalBBoxSize = null;
    private Vector2D goalBBoxPos = null;
    private Vector2D goalPos = null;

    /**
     * Added to the y acceleration on each moving frame; screen y grows downward, so a positive
     * value pulls the ball down.
     */
    int gravity = 12;

    /**
     * windBar is what the wind bar shows; appliedWind is copied from it at the moment of the kick
     * and reset to 0 by resetBall.
     */
    int windBar = 0;
    private int appliedWind = 0;
    private int windMax = 10;
    private boolean windDir = false;

    /** wind and random number state **/
    private Random randGen = new Random();
    private final int range = windMax+1;  //+1 to allow zero as possible value
    /**
     * Integer.MAX_VALUE / 11 = 195225786, so nextInt() divided by it gives a whole number from -11
     * to 11.
     */
    private final int randDiv = Integer.MAX_VALUE/range;
    private int randNum = 0;

    public static Font fontSmallB = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font fontMedB = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static Font fontLargeB = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * Any exception from jbInit is printed and swallowed; since the thread is started last in
     * jbInit, the loop only runs when setup got that far.
     */
    public Displayable1(MIDlet1 _gameMidlet) {
        gameMidlet = _gameMidlet;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Loads the background for a level and, for levels 1 to 10, sets how fast the force bar moves.
     */
    public void setCurrentLevel(int level) {
        String imageToLoad = null;

        switch (level) {

            // Leaves imageToLoad null, so the load below fails, is caught, and currBG keeps its
            // old image.
            default:
                System.out.print("setCurrentLevel to unknown level");
                break;
            case (1):
                imageToLoad = "/bkr.png";
                barSpeed = 3;
                break;
            case (2):
                imageToLoad = "/bkr.png";
                barSpeed = 6;
                break;
            case (3):
                imageToLoad = "/bkr.png";
                barSpeed = 9;
                break;
            case (4):
                imageToLoad = "/bkr.png";
                barSpeed = 12;
                break;
            case (5):
                imageToLoad = "/bkr.png";
                barSpeed = 15;
                break;
            case (6):
                imageToLoad = "/bkr.png";
                barSpeed = 18;
                break;
            case (7):
                imageToLoad = "/bkr.png";
                barSpeed = 21;
                break;
            case (8):
                imageToLoad = "/bkr.png";
                barSpeed = 23;
                break;
            case (9):
                imageToLoad = "/bkr.png";
                barSpeed = 25;
                break;
            case (10):
                imageToLoad = "/bkr.png";
                barSpeed = 20;
                break;

            // Level 0 and the negative levels select the splash, high-score, game-over and
            // game-complete pictures and leave barSpeed unchanged.
            case (-3)
                      :
                imageToLoad = "/bkr.png";
                break;
            case (0)
                      :
                imageToLoad = "/spr.png";
                break;
            case (-1)
                      :
                imageToLoad = "/gameOver.png";
                break;
            case (-2)
                      :
                imageToLoad = "/gameComplete.png";
                break;
        }

        // A failed load only prints the name; drawBackGround then shows the previous image, or
        // plain white if there was none.
        try {
            currBG = Image.createImage(imageToLoad);

        } catch (Exception e) {
            System.out.print("Failed to load image " + '\n' + imageToLoad);
        }
    }

    /**
     * The array index is the team number used by currTeam and oppTeam; a failure stops loading the
     * remaining flags, and jbInit catches it.
     */
    private void openFlagsImages() throws Exception {
        flag[0] = Image.createImage("/ireland.png");
        flag[1] = Image.createImage("/wales.png");
        flag[2] = Image.createImage("/scotland.png");
        flag[3] = Image.createImage("/argentinia.png");
        flag[4] = Image.createImage("/italy.png");
        flag[5] = Image.createImage("/france.png");
        flag[6] = Image.createImage("/newZealand.png");
        flag[7] = Image.createImage("/sAfrica.png");
        flag[8] = Image.createImage("/australia.png");
        flag[9] = Image.createImage("/england.png");

    }

    private void drawScore(Graphics g) {
        g.setColor(0, 0, 0);
        g.setFont(fontLargeB);
        // Own flag sits 30 px left of centre with the score drawn under it; the opponent's flag
        // and target sit 30 px right of centre.
        g.drawImage(flag[currTeam], screenSize.x / 2 - 30 - flag[currTeam].getWidth(), screenSize.y / 5, Graphics.TOP | Graphics.LEFT);
        g.drawString(Integer.toString(score), screenSize.x / 2 - 30 - flag[currTeam].getWidth() + 14, screenSize.y / 2, Graphics.TOP | Graphics.LEFT);

        g.drawImage(flag[oppTeam], screenSize.x / 2 + 30, screenSize.y / 5, Graphics.TOP | Graphics.LEFT);
        g.drawString("Vs", screenSize.x / 2 - 4, screenSize.y / 5, Graphics.TOP | Graphics.LEFT);
        g.drawString(Integer.toString(scoreToBeat[oppTeam]), screenSize.x / 2 + 44, screenSize.y / 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        // Fixed coordinates, unlike the rest of this screen, which scales with screenSize.
        g.drawString("score to beat", 35, 150, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);

    }

    /**
     * Loads images, derives the goal geometry and start spots from the screen size, places the
     * ball, and starts the game thread last so every field it uses is ready.
     */
    private void jbInit() throws Exception {
        scores = new SC();

        int ballNumFrames = 4;
        String ballImageNames[] = new String[ballNumFrames];

        ballImageNames[0] = "/ball_1.png";
        ballImageNames[1] = "/ball_2.png";
        ballImageNames[2] = "/ball_3.png";
        ballImageNames[3] = "/ball_4.png";

        goalPosts = Image.createImage("/goalPosts.png");
        // Posts are centred horizontally with their bottom edge on the screen's vertical midpoint.
        goalPos = new Vector2D(screenSize.x / 2 - (goalPosts.getWidth() / 2), screenSize.y / 2 - (goalPosts.getHeight()));
        goalBBoxPos = new Vector2D(2 + screenSize.x / 2 - (goalPosts.getWidth() / 2), -400); // box reaches far above the screen so high kicks still count
        // The box bottom is -400 + goalPos.y + 3/4 of the posts' height + 400 = goalPos.y + 3/4
        // height, so only the top three quarters of the posts image count; the box is also 2 px
        // narrower on each side.
        goalBBoxSize = new Vector2D(-4 + goalPosts.getWidth(), goalPosts.getHeight() / 4 * 3 + goalPos.y + Math.abs(goalBBoxPos.y) );
        try {
            openFlagsImages();
        } catch (Exception e) {
            System.out.print("Problem loading flag picture \n");
        }
        initBallPos[0] = new Vector2D(screenSize.x / 5, screenSize.y / 2);
        initBallPos[1] = new Vector2D(screenSize.x / 2, screenSize.y / 2);
        initBallPos[2] = new Vector2D(screenSize.x / 3 * 2, screenSize.y / 2);

        ball = new Sprite(initBallPos[initPosIdx], initBallVel, ballImageNames, ballNumFrames);

        kickBarF = 0;
        // ballCentre is where the foot is drawn; resetBall recomputes it for each new spot.
        ballCentre = new Vector2D(initBallPos[initPosIdx].x + ball.pic[0].getWidth() / 2, initBallPos[initPosIdx].getY() + ball.pic[0].getHeight() / 2);

        // currLevel is still 0 here, so the splash background is loaded.
        setCurrentLevel(currLevel);

        gameThread = new Thread(this);
        gameThread.start();
    }

    boolean pointInBox(Vector2D point, Vector2D boxMin, Vector2D boxMax) {
        boolean pInBox = false;

        if ( (point.x > boxMin.x && point.x < boxMax.x) && (point.y > boxMin.y && point.y < boxMax.y) )
            pInBox = true;

        return pInBox;
    }

    /**
     * Axis-aligned overlap test with inclusive edges: A at (0,0) size (10,10) and B at (10,5)
     * share the edge x = 10 and count as colliding.
     */
    boolean boxColDet(Vector2D topCornerA, Vector2D sizeA, Vector2D topCornerB, Vector2D sizeB){

        Vector2D bottomCornerA = new Vector2D(sizeA.x + topCornerA.x, sizeA.y + topCornerA.y);
        Vector2D bottomCornerB = new Vector2D(sizeB.x + topCornerB.x, sizeB.y + topCornerB.y);
        boolean collision = false;

        if ( (topCornerB.x <= bottomCornerA.x) && (topCornerA.x <= bottomCornerB.x) )
            if ( (topCornerB.y <= bottomCornerA.y) && (topCornerA.y <= bottomCornerB.y) )
                collision = true;

        return collision;
    }

    /** determines if the ball hits a goal post.**/
    boolean post(int ballLeftCorner, int ballRightCorner, int leftPost, int rightPost){
        boolean post = false;

        // The ball centre is left + width/2; e.g. left 60, width 16 gives centre 68, which is 18
        // from a post at 50, more than the half-width 8, so no hit.
        int ballSize = ballRightCorner - ballLeftCorner;
        int deltaLeftPostAndBall = (ballLeftCorner+ballSize/2) - leftPost;
        int deltaRightPostAndBall = (ballLeftCorner + ballSize/2) - rightPost;

        // The left post is tested first; a centre within half the ball width of a post, inclusive,
        // is a hit.
        if (Math.abs(deltaLeftPostAndBall) <= ballSize/2 ){
            post = !post;
            // The bounce is applied once per kick, so later calls only report the hit.
            if (!hasBounced) bounce(deltaLeftPostAndBall);
        }
        else if( Math.abs(deltaRightPostAndBall) <= ballSize/2 ) {
            post = !post;
            if (!hasBounced) bounce(deltaRightPostAndBall);
        }
        return post;
    }

    /**
     * Scales the velocity by 4/5 and always reverses y; x keeps its sign when the ball centre is
     * right of the post and reverses otherwise.
     */
    private void bounce(int deltaPostAndBall){

        // Dividing before multiplying truncates: a velocity of (23, -31) becomes (23/5*4,
        // -31/-5*4) = (16, 24).
        if (deltaPostAndBall > 0)
            ball.setVel((ball.getVel().x /5) * 4, (ball.getVel().y / -5) * 4);
        else
            ball.setVel((ball.getVel().x /-5) * 4, (ball.getVel().y / -5) * 4);
        hasBounced = true;
    }

    private void drawWindBar(Graphics g, int offsetFromCentre) {
        // With offsetFromCentre = width/2 - 5 this puts the bar origin at width - 5 - 2 font
        // heights, near the right edge.
        Vector2D windBarPos = new Vector2D(screenSize.x / 2 + offsetFromCentre - (g.getFont().getHeight() * 2), 0);

        g.setColor(255, 0, 0);
        g.drawString("Wind", windBarPos.x - g.getFont().getHeight(), windBarPos.y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        g.drawLine(windBarPos.x, windBarPos.y + g.getFont().getHeight(), windBarPos.x, windBarPos.y + g.getFont().getHeight() + 7);

        g.setColor(0, 0, 255);

        // Positive wind grows right of the tick mark and negative wind grows left, one pixel per
        // unit.
        if (windBar >= 0) {
            g.fillRect(windBarPos.x, windBarPos.y + g.getFont().getHeight(), windBar, 5);
        }
        else
            g.fillRect(windBarPos.x - Math.abs(windBar), windBarPos.y + g.getFont().getHeight(), Math.abs(windBar), 5);
    }

    private void drawForceBar(Graphics g, int offsetFromCentre) {
        g.setFont(fontMedB);
        // With offsetFromCentre = width/2 - 5 the bar starts 5 px from the left edge.
        Vector2D forceBarPos = new Vector2D(screenSize.x / 2 - offsetFromCentre, 0);
        // (500/100)*8 = 40 px, the kick-zone mark on a 50 px bar (kickFMax.y/10).
        int kickZone = (kickFMax.y/100)*8; //gives value to top of kick zone

        g.setColor(255, 0, 0);
        g.drawString("Force ", forceBarPos.x, forceBarPos.y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        g.fillRect(forceBarPos.x, forceBarPos.y + g.getFont().getHeight(), kickFMax.y/10, 5);
        //kick zone indicator
        g.setColor(255, 255, 255);
        g.drawLine(forceBarPos.x + kickZone, forceBarPos.y + g.getFont().getHeight(), forceBarPos.x + kickZone, forceBarPos.y + g.getFont().getHeight() + 5 );
        //force bar
        g.setColor(255, 255, 0);
        // The bar length is kickBarF/10 px; e.g. 450 gives 45 px, and the 5 px past the 40 px mark
        // are repainted red below.
        g.fillRect(forceBarPos.x, forceBarPos.y + g.getFont().getHeight(), Math.abs(kickBarF/10), 5);

        if ( Math.abs(kickBarF/10) > kickZone){
            g.setColor(255, 0, 0);
            g.fillRect(forceBarPos.x + kickZone, forceBarPos.y + g.getFont().getHeight(), Math.abs(kickBarF/10) - kickZone, 5);
        }
    }

    private void drawBars(Graphics g) {
        int offsetFromCentre = screenSize.x / 2 - 5;

        drawForceBar(g, offsetFromCentre);
        drawWindBar(g, offsetFromCentre);

        g.setColor(255, 255, 255);
        // Score and target at the bottom right, and the seconds left at a fifth of the way down on
        // the left.
        g.drawString(score + " " + scoreToBeat[oppTeam], screenSize.x / 2 + offsetFromCentre - (g.getFont().getHeight() * 2), screenSize.y - g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString(Integer.toString(levelTimeLeft), screenSize.x / 2 - offsetFromCentre, screenSize.y / 5, Graphics.TOP | Graphics.LEFT);
    }

    private void drawBackGround(Graphics g) {
        g.setColor(255, 255, 255);
        // Fills white first so any area the background image does not cover is cleared each frame.
        g.fillRect(0, 0, screenSize.x, screenSize.y);
        if (currBG != null)
            g.drawImage(currBG, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void drawFoot(Graphics g) {

        // several offset lines make the foot look thicker

        g.setColor(255, 255, 255);

        // The top of each line is fixed 5 px above the bottom at the ball's centre; the bottom is
        // shifted by footDelta, so a positive delta tilts the foot's bottom right and kick()
        // pushes the ball left.
        g.drawLine(ballCentre.x, screenSize.y-5, ballCentre.x + footDelta, screenSize.y);
        g.drawLine(ballCentre.x - 1, screenSize.y - 5, ballCentre.x + footDelta - 1, screenSize.y );
        g.drawLine(ballCentre.x + 1, screenSize.y - 5, ballCentre.x + footDelta + 1, screenSize.y );
        g.drawLine(ballCentre.x - 2, screenSize.y - 5, ballCentre.x + footDelta - 2, screenSize.y );
        g.drawLine(ballCentre.x + 2, screenSize.y - 5, ballCentre.x + footDelta + 2, screenSize.y );
    }

    private void drawPosts(Graphics g) {

        g.drawImage(goalPosts, goalPos.x, goalPos.y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSprites(Graphics g) {
        drawBackGround(g);

        if (status == "Go" || status == "Goal" || status == "Miss" || status == "Post"){
            // On a goal the posts are drawn after the ball so the ball appears to pass behind
            // them; otherwise the ball is drawn on top.
            if (status != "Goal") {
                drawPosts(g);
                ball.draw(g);
            }
            else {
                ball.draw(g);
                drawPosts(g);
            }
            drawBars(g);
            drawFoot(g);
        }
        else if (status == "drawScore")
            drawScore(g);
        else if (status == "HighScore") {
            g.setColor(0, 0, 0);
            // Only the first three entries of scores.values are shown, at quarter-height steps.
            g.drawString(" " + scores.values[0], 0, screenSize.y / 4, Graphics.TOP | Graphics.LEFT);
            g.drawString(" " + scores.values[1], 0, screenSize.y / 4 * 2, Graphics.TOP | Graphics.LEFT);
            g.drawString(" " + scores.values[2], 0, screenSize.y / 4 * 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Uses the first frame's size for the ball box, tests it against the goal box, and sets the
     * result status; tick calls it once per kick.
     */
    private void doColDet(){

        Vector2D ballSize = new Vector2D(ball.pic[0].getWidth(),ball.pic[0].getHeight());

        if ( boxColDet(ball.getPos(),ballSize, goalBBoxPos,goalBBoxSize ) ) {
            // The post positions passed in are the goal box's side edges, 2 px inside the posts
            // image.
            if ( post(ball.getPos().x, ball.getPos().x + ball.pic[0].getWidth(), goalBBoxPos.x, goalBBoxPos.x + goalBBoxSize.x ) )
                status = "Post";
            else
                status = "Goal";
        }
        else{
            status = "Miss";
        }

     colDet = true;
    }

    private void animateFoot(){
        // Only frames with an even random number move the foot, so it steps about every other
        // frame while a side key is held.
        randNum = randGen.nextInt()/randDiv;

        if (moveLeft && (randNum % 2 ==0)  ) {
            footDelta--;
            if (footDelta < footDeltaMax*-1)
                footDelta = footDeltaMax*-1;
        }

        if (moveRight && (randNum % 2 ==0) ) {
            footDelta++;
            if(footDelta > footDeltaMax)
                footDelta = footDeltaMax;
        }
    }

    private void getInitWind(){
        // The starting wind for each ball is a whole number from -11 to 11.
        randNum = randGen.nextInt()/randDiv;
        windBar = randNum;
    }

    private void animateWind() {

        int propOfMagChange = 2;

        randNum = randGen.nextInt()/randDiv;
        if (randNum == range -1 )
            windDir = !windDir;

        if ( (randNum % propOfMagChange == 0) ) {

            if (windDir) windBar++;
            else         windBar--;

            if (windBar > windMax) windBar = windMax;
            else if (windBar < windMax * -1) windBar = windMax * -1;
        }
    }

    /**
     * kickBarF stays a multiple of barSpeed because it starts at 0; e.g. barSpeed 23 climbs to
     * 506, the first value over 500, then falls back to exactly 0 and turns again.
     */
    private void animateKickBar() {
        if (kickBarF <= 0)
            barDir = true;
        else if (Math.abs(kickBarF) > kickFMax.y)
            barDir = false;

        if (barDir == true)
            kickBarF += barSpeed;
        else
            kickBarF -= barSpeed;
    }

    private void animateWorld(long dt,long startFrameTime) {

        if (ball != null) {

            // a kicked ball stops moving once it falls back below minFall
            if (ball.getVel().y <= 0 || !kicked || ball.getPos().y <= minFall)
                ball.Animate(dt);

            // Before the kick, the ball leaving the screen or passing the bottom edge is the
            // moment the foot meets it: it is stopped and kick() fires with the current bar and
            // foot.
            if ( !boxColDet(ball.getPos(),ball.getSize(), origin , screenSize ) || (ball.getPos().y > screenSize.y - ball.pic[0].getHeight()) )
                if (!kicked) {
                    ball.isMoving = false;
                    ball.setAcc(0,0);
                    ball.setVel(0,0);
                    // kick() sets isMoving again, so the branch below applies the kick force in
                    // this same frame.
                    kick();
                }


            // The level clock only runs while the ball is at rest; after a kick isMoving stays
            // true until resetBall, so the clock pauses through the drop and the flight.
            if (!ball.isMoving)
                updateCounter(startFrameTime);

            if (ball.isMoving){
                ball.setAcc(appliedWind + kickF.x, gravity + kickF.y); // wind and kick sideways, gravity and kick upwards

                // Clearing here makes the kick a single frame of extra acceleration, while gravity
                // and the wind keep acting every frame.
                if (kickF.x != 0) kickF.x = 0;
                if (kickF.y != 0) kickF.y = 0;

                // Aiming only happens during the drop; once kicked, footDelta is fixed.
                if (!kicked)
                    animateFoot();
            }
            else if (animateFBar)
                animateKickBar();
        }
    }

    /**
     * Steps the clock once more than 1000 ms has passed since the last step, then restarts the
     * interval from the current time.
     */
    public void updateCounter(long currentTime){

        if (currentTime - counter > 1000) {
            counter = currentTime;

            levelTimeLeft--;
            if (levelTimeLeft <= 0){
                // Time up is not a playing state, so tick and this method stop running, and the
                // time-out is handled once.
                status = "Time up";
                kicksTaken++;
            }
        }
    }

    /**
     * Subtracts the fixed frame time; at 16 ms per frame it returns true on the 63rd call (63 * 16
     * = 1008), then rearms for the next status.
     */
    boolean checkTimeSinceStatusChange(long dt){

        timeLeftAtStatus -= dt;
        if( timeLeftAtStatus <= 0) {
            timeLeftAtStatus = timeToWait;
            return true;
        }
        else
            return false;
    }

    /**
     * Frame counter for timed screens; the limits of 65 and 55 fit in a byte.
     */
    private byte uiCount = 0;

    void handleStatus(long dt,long startFrameTime) {

        // After about 65 frames (at least about 1 s at 16 ms each) the splash hands over to the
        // menu screen.
        if (status == "PressStart") {
            if (uiCount < 65)
                uiCount++;
            else{
                status = "MainMenu";
                uiCount = 0;
                gameMidlet.changeScreen(MIDlet1.menuScreen);
            }
        }
        else if (status == "GameOver") {
            if (uiCount < 55)
                uiCount++;
            else{
                status = "MainMenu";
                uiCount = 0;
                gameMidlet.changeScreen(MIDlet1.menuScreen);
            }
        }

        else if (status == "Goal") {
            // timeLeftAtStatus still equals timeToWait only before the first
            // checkTimeSinceStatusChange call, so each goal adds exactly one point.
            if (timeLeftAtStatus == timeToWait)
                score++;

            if(checkTimeSinceStatusChange(dt)) {
                resetBall();
                status = "Go";
            }
        }
        else if (status == "drawScore") {

            if (checkTimeSinceStatusChange(dt)) {
                resetBall();
                status = "Go";
            }
        }
        else if (status == "Miss" || status == "Post") {

            if (checkTimeSinceStatusChange(dt)) {
                resetBall();
                status = "Go";
            }
        }
        else if (status == "Time up") {
            if (checkTimeSinceStatusChange(dt)) {
                // A score above the target advances, an equal score replays the same opponent, and
                // a lower one ends the game.
                if (score > scoreToBeat[oppTeam]) {

                    // Beating team 9, the last index, completes the game.
                    if (oppTeam >= numTeams - 1) {
                        status = "GameComplete";
                        currLevel = -2;
                        setCurrentLevel(currLevel);
                    } else {
                        status = "drawScore";
                        currLevel++;
                        // The new level is stored in the first slot of scores and saved before the
                        // next opponent is set.
                        scores.values[0] = currLevel;
                        scores.save();

                        setCurrentLevel(currLevel);
                        score = 0;
                        kicksTaken = 0;
                        oppTeam++;
                        levelTimeLeft = timeOnLevel[oppTeam];

                        // Skips the player's own team so it is never the opponent.
                        if (oppTeam == currTeam)
                            oppTeam++;
                    }
                } else if(score == scoreToBeat[oppTeam]) {
                    status = "drawScore";
                    score = 0;
                    kicksTaken = 0;

                    levelTimeLeft = timeOnLevel[oppTeam];

                }
                else {
                    status = "GameOver";

                }
            }
        }
        else if (status != "PressStart"){
                if (status == "HighScore") {
                    if (currLevel != -3) {
                        currLevel = -3;
                        setCurrentLevel(currLevel);
                    }
                }
                else if (status == "GameComplete") {
                    if (currLevel != -2) {
                        currLevel = -2;
                        setCurrentLevel(currLevel);
                    }
                }
        }

        // Physics and the goal test only run in the four playing states.
        if (status == "Go" || status == "Goal" || status == "Post" || status == "Miss")
            tick(dt,startFrameTime);

    }

    private void tick(long dt, long startFrameTime) {

        this.frameCounter++;

        if (ball != null && kicked) {
            timeSinceKick = startFrameTime - timeOfKick;

            // The goal test waits 1200 ms of wall-clock time after the kick, so the ball has time
            // to reach the posts.
            if (timeSinceKick > 1200)
                if (!colDet)
                    doColDet();
        }

        animateWorld(dt,startFrameTime);
    }

    protected void paint(Graphics g) {
        drawSprites(g);

        g.setFont(fontLargeB);

        // Result words are centred 15 px from the top: red for misses and endings, blue for a
        // goal.
        if(status == "Post" || status == "Miss" || status == "Time up" || status == "GameOver") {
            g.setColor(255,0,0);
            g.drawString(status,getWidth() / 2 - fontLargeB.stringWidth(status) / 2,15, Graphics.TOP | Graphics.LEFT);
        }
        else if (status == "Goal") {
            g.setColor(0,0,255);
            g.drawString(status,getWidth() / 2 - fontLargeB.stringWidth(status) / 2,15, Graphics.TOP | Graphics.LEFT);
        }

        }

    /**
     * Starts a new match at level 1 against team 1; the score screen shows until its delay ends or
     * the kick key is released.
     */
    void resetGame() {
        status = "drawScore";
        currLevel = 1;
        setCurrentLevel(currLevel);
        score = 0;
        kicksTaken = 0;
        oppTeam = 1;
        levelTimeLeft = timeOnLevel[oppTeam];

        resetBall();
    }

    void resetBall() {

        // Puts the ball at the current spot and stops it, then advances initPosIdx (2, 0, 1, 2,
        // ...) so the next ball uses the next spot.
        ball.setPos(initBallPos[initPosIdx].x, initBallPos[initPosIdx].y);
        ball.setVel(0,0);
        ball.setAcc(0,0);
        ballCentre.x = initBallPos[initPosIdx].x + ball.pic[0].getWidth()/2;
        ballCentre.y = initBallPos[initPosIdx].getY() + ball.pic[0].getHeight()/2;

        ball.isMoving = false;
        ball.currPic = 0 ;
        colDet = false;
        kicked = false;
        hasBounced = false;
        kickBarF = 0;
        appliedWind = 0;
        footDelta = 0;
        // Each ball gets fresh random wind.
        getInitWind(); // new random wind
        initPosIdx++;
        if (initPosIdx > 2) initPosIdx = 0;
    }

    private void kick(){
        // Only a resting ball in the Go state can be kicked, which stops a second kick during the
        // same flight.
        if (!ball.isMoving && status == "Go") {
            kicked = true;
            ball.isMoving = true;

            // Negative y is upward on screen, so the bar value becomes an upward force; e.g.
            // kickBarF 300 and footDelta 8 give kickF (-200, -300).
            kickF.y = kickBarF * -1;
            kickF.x = footDelta * scaleFootForce * -1;
            // The wind is fixed at kick time for the whole flight.
            appliedWind = windBar;

            // Wall-clock time, compared with startFrameTime in tick.
            timeOfKick = System.currentTimeMillis();
            kicksTaken++;
        }
    }

    protected void keyPressed(int keyCode) {
        // Any key leaves the game-over screen, and the switch below still handles the same key.
        if (status == "GameOver") {

            status = "MainMenu";
            gameMidlet.changeScreen(MIDlet1.menuScreen);
        }

        switch (keyCode) {
            case  -10:
                status = "MainMenu";
                gameMidlet.changeScreen(MIDlet1.menuScreen);
                break;
            case  -5:
                // On the splash screen this key skips to the menu instead of arming the force bar.
                if (status != "PressStart" ){
                    animateFBar = true;
                }
                else {
                    status = "MainMenu";
                    gameMidlet.changeScreen(MIDlet1.menuScreen);
                }
                break;

            case Canvas.KEY_NUM1:
                moveLeft = true;
                break;
            case Canvas.KEY_NUM2:
                animateFBar = true;
                break;
            case Canvas.KEY_NUM3:
                moveRight = true;
                break;

            case Canvas.KEY_NUM5: //debug option, resets the ball
                resetBall();
                break;

            case Canvas.RIGHT: //5way emulator
                moveRight = true;
                break;
            case Canvas.LEFT: //5way emulator
                moveLeft = true;
                break;

            case -4:
                moveRight = true;
                break;
            case -3:
                moveLeft = true;
                break;
        }
    }

    protected void keyReleased(int keyCode) {

        int percentF = 0; //percentage val of force, zero if no force;
        int percentScreen = 0; //percentage val of screensize
        switch (keyCode) {
            case  -5:
                // Releasing the kick key drops the ball; resetBall below clears this again when
                // leaving the score screen.
                ball.isMoving = true;
                if (animateFBar) {
                    animateFBar = false;

                    // Turns the bar into a height: with screen height 128 and kickBarF 250,
                    // percentF = 50, percentScreen = 64 * 50 / 100 = 32, and minFall = 128 - 32 -
                    // 25 = 71, so stronger kicks stop the falling ball higher up.
                    percentF = (kickBarF * 100 )/ kickFMax.y;

                    percentScreen = (screenSize.y/2) * percentF;
                    percentScreen = percentScreen / 100;

                    minFall = screenSize.y - percentScreen - 25;
                }
                if (status == "drawScore") {
                    resetBall();
                    // Rearms the status timer so the score screen's countdown does not carry into
                    // the next result.
                    timeLeftAtStatus = timeToWait;
                    status = "Go";
                }
                break;

            case Canvas.KEY_NUM1:
                moveLeft = false;
                break;
            case Canvas.KEY_NUM2:
                ball.isMoving = true;
                if (animateFBar) {
                    animateFBar = false;

                    percentF = (kickBarF * 100 )/ kickFMax.y;

                    percentScreen = (screenSize.y/2) * percentF;
                    percentScreen = percentScreen / 100;

                    minFall = screenSize.y - percentScreen - 25;

                }
                break;
            case Canvas.KEY_NUM3:
                moveRight = false;
                break;
            case -4:
                moveRight = false;
                break;
            case -3:
                moveLeft = false;
                break;
        }
    }

    public void run() {
        final int millis_per_tick = 16;
        long dt = 0;
        long startFrameTime = 0;
        counter = System.currentTimeMillis();

        try {

            while (true) {
                startFrameTime = System.currentTimeMillis();

                // The fixed 16 ms is passed as the frame time, not the measured time, so the
                // game's timers count frames.
                handleStatus(millis_per_tick,startFrameTime);
                repaint(0, 0, screenSize.x, screenSize.y);
                serviceRepaints();

                dt = System.currentTimeMillis() - startFrameTime;

                // Waits only when time remains, since wait(0) would block until notified; a slow
                // frame goes straight into the next one.
                if (dt < millis_per_tick) {
                    synchronized (this) {
                        this.wait(millis_per_tick - dt);
                    }
                }
            }
        }
        catch (InterruptedException _e) {
            // An interrupt during the wait is the only way the loop ends.
            return;
        }
    }
}
